package com.welrenix.android.draftmock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the draft order question. itemLayouts[0] is the row layout; itemIDs[0] shows the
 * content item (the player) and itemIDs[1] the matching answers2nd entry of
 * DraftMockShared.triviaQuestion, plus its answers3rd entry while DraftMockShared.showanswer is
 * true. onDrop and onRemove change content and, at the same positions, the question's answers,
 * answers2nd, answers3rd and originalSpot, so originalSpot keeps naming the first index of the
 * pick each row shows.
 */
public class DragNDropAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final int[] mIds;
	private final int[] mLayouts;
	private final ArrayList<String> mContent;
	DraftMockShared sharedInstance;

	public DragNDropAdapter(Context context, int[] itemLayouts, int[] itemIDs, ArrayList<String> content) {
		mInflater = LayoutInflater.from(context);
		mIds = itemIDs;
		mLayouts = itemLayouts;
		mContent = content;
		sharedInstance = DraftMockShared.getInstance();
	}

	@Override
	public int getCount() {
		return mContent.size();
	}

	@Override
	public String getItem(int position) {
		return mContent.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row every time: the drag listener changes a row's visibility and background,
		// and a recycled row would keep those changes.
		View rowView = mInflater.inflate(mLayouts[0], parent, false);
		TextView playerView = (TextView) rowView.findViewById(mIds[0]);
		if (playerView != null) {
			playerView.setText(mContent.get(position));
		}
		if (mIds.length > 1) {
			TextView detailView = (TextView) rowView.findViewById(mIds[1]);
			if (detailView != null) {
				detailView.setText(detailText(position));
			}
		}
		return rowView;
	}

	/**
	 * Position and school of the row, with year, round and overall pick on a second line once the
	 * answer is shown. Empty when the question has no entry for the row.
	 */
	private String detailText(int position) {
		DsmTriviaQuestion question = sharedInstance.triviaQuestion;
		if (question == null) {
			return "";
		}
		String text = "";
		if (question.answers2nd != null && position < question.answers2nd.size()) {
			text = question.answers2nd.get(position);
		}
		if (sharedInstance.showanswer && question.answers3rd != null && position < question.answers3rd.size()) {
			text += "\n" + question.answers3rd.get(position);
		}
		return text;
	}

	/**
	 * Moves the row at from to to (remove at from, add at to). Positions outside the content are
	 * ignored.
	 */
	public void onDrop(int from, int to) {
		if (from < 0 || to < 0 || from >= mContent.size() || to >= mContent.size()) {
			return;
		}
		move(mContent, from, to);
		DsmTriviaQuestion question = sharedInstance.triviaQuestion;
		if (question != null) {
			// content is normally a copy of answers; the check keeps a shared list from moving twice.
			if (question.answers != mContent) {
				move(question.answers, from, to);
			}
			move(question.answers2nd, from, to);
			move(question.answers3rd, from, to);
			move(question.originalSpot, from, to);
		}
		notifyDataSetChanged();
	}

	/**
	 * Takes the row at which out of the content and the question's lists. A position outside the
	 * content is ignored.
	 */
	public void onRemove(int which) {
		if (which < 0 || which >= mContent.size()) {
			return;
		}
		mContent.remove(which);
		DsmTriviaQuestion question = sharedInstance.triviaQuestion;
		if (question != null) {
			if (question.answers != mContent) {
				remove(question.answers, which);
			}
			remove(question.answers2nd, which);
			remove(question.answers3rd, which);
			remove(question.originalSpot, which);
		}
		notifyDataSetChanged();
	}

	private static <T> void move(List<T> list, int from, int to) {
		if (list != null && from < list.size() && to < list.size()) {
			T item = list.remove(from);
			list.add(to, item);
		}
	}

	private static <T> void remove(List<T> list, int which) {
		if (list != null && which < list.size()) {
			list.remove(which);
		}
	}

}
