package com.welrenix.android.draftmock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows one row per DataSetItem: the set's name in R.id.label and its price text in R.id.value.
 * The list is used as given, so later changes to it show after notifyDataSetChanged.
 */
public class DataSetAdapter extends ArrayAdapter<DataSetItem> {
	private final Context context;
	private final ArrayList<DataSetItem> itemsArrayList;

	public DataSetAdapter(Context context, ArrayList<DataSetItem> itemsArrayList) {
		super(context, R.layout.datasetrow, itemsArrayList);
		this.context = context;
		this.itemsArrayList = itemsArrayList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.datasetrow, parent, false);
		TextView labelView = (TextView) rowView.findViewById(R.id.label);
		TextView valueView = (TextView) rowView.findViewById(R.id.value);

		// Text colours come from the datasetrow layout.
		labelView.setText(itemsArrayList.get(position).getName());
		valueView.setText(itemsArrayList.get(position).getPrice());
		return rowView;
	}

}
