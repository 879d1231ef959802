package com.welrenix.android.draftmock;

import android.view.View;
import android.widget.ListView;

/**
 * Receives drag events of the floating view in a sortable list.
 */
public interface DragListener {
	/**
	 * Called as the floating view moves over the list.
	 */
	public void onDrag(int x, int y, ListView listView);

	public void onStartDrag(View itemView);

	public void onStopDrag(View itemView);
}
