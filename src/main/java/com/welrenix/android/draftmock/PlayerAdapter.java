package com.welrenix.android.draftmock;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows one row per PlayerItem. The video icon depends on sharedInstance.postData at the same
 * index, so postData needs at least as many entries as itemsArrayList.
 */
public class PlayerAdapter extends ArrayAdapter<PlayerItem> {
	private final Context context;
	private final ArrayList<PlayerItem> itemsArrayList;
	private DraftFragment df;
	DraftMockShared sharedInstance;

	public PlayerAdapter(Context context, ArrayList<PlayerItem> itemsArrayList) {
		super(context, R.layout.playerrow, itemsArrayList);
		this.context = context;
		this.itemsArrayList = itemsArrayList;
		sharedInstance = DraftMockShared.getInstance();
	}

	@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 1. Create inflater
			LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 2. Get rowView from inflater
			View rowView = inflater.inflate(R.layout.playerrow, parent, false);
			// 3. Get icon, title & counter views from the rowView
			final ImageView imgView = (ImageView) rowView.findViewById(R.id.item_icon);
			TextView labelView = (TextView) rowView.findViewById(R.id.label);
			TextView valueView = (TextView) rowView.findViewById(R.id.value);
			// 4. Set the text for textView

			labelView.setTextColor(Color.BLACK);
			valueView.setTextColor(Color.BLACK);
			labelView.setText(itemsArrayList.get(position).getTitle());
			valueView.setText(itemsArrayList.get(position).getDescription());
			// A non-zero postData entry marks a player with a video. A zero entry gets a
			// transparent image.
			if (sharedInstance.postData.get(position).intValue() != 0) {
				// this has a video
				imgView.setImageResource(R.drawable.video50);
			} else {
				imgView.setImageResource(android.R.color.transparent);
			}
			// The row index is stored in the tag, and the click listener reads it back from there.
			imgView.setTag(position);
			imgView.setOnClickListener(new View.OnClickListener() {

					// / if has ID than go out to the site and get video
					@Override
					public void onClick(View view) {
						int position = (int) imgView.getTag();
						// The listener is attached even when the entry is zero: a row with no
						// video opens nothing. urlToLoad is set before loadWebView is called.
						if (sharedInstance.postData.get(position).intValue() == 0) return;
						sharedInstance.urlToLoad = "http://www.players.example?p="
						+ String.valueOf(sharedInstance.postData.get(position));
						sharedInstance.fragdraft.webloader.loadWebView();
					}
				});
			// 5. return rowView
			return rowView;
		}

}
