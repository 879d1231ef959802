package com.welrenix.android.draftmock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rows of the draft order question. itemLayouts[0] is the row layout; itemIDs[0] shows the
 * content item (the player) and itemIDs[1] the matching answers2nd entry of
 * DraftMockShared.triviaQuestion, plus its answers3rd entry while DraftMockShared.showanswer is
 * true. onDrop and onRemove change content and, at the same positions, the question's answers,
 * answers2nd, answers3rd and originalSpot (TriviaFragment rebuilds the rows from answers and
 * scores originalSpot against correctOrder).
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
		DsmTriviaQuestion question = sharedInstance.triviaQuestion;
		String detail = question.answers2nd.get(position);
		if (sharedInstance.showanswer) detail += "\n" + question.answers3rd.get(position);
		((TextView) rowView.findViewById(mIds[0])).setText(mContent.get(position));
		((TextView) rowView.findViewById(mIds[1])).setText(detail);
		return rowView;
	}

	/**
	 * Moves the row at from to to, in the content and in the question's lists.
	 */
	public void onDrop(int from, int to) {
		DsmTriviaQuestion question = sharedInstance.triviaQuestion;
		for (List<?> list : Arrays.asList(mContent, question.answers, question.answers2nd, question.answers3rd,
				question.originalSpot)) {
			move(list, from, to);
		}
		notifyDataSetChanged();
	}

	/**
	 * Takes the row at which out of the content and the question's lists.
	 */
	public void onRemove(int which) {
		DsmTriviaQuestion question = sharedInstance.triviaQuestion;
		for (List<?> list : Arrays.asList(mContent, question.answers, question.answers2nd, question.answers3rd,
				question.originalSpot)) {
			list.remove(which);
		}
		notifyDataSetChanged();
	}

	private static <T> void move(List<T> list, int from, int to) {
		list.add(to, list.remove(from));
	}

}
