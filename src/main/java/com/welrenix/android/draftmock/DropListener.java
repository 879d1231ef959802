package com.welrenix.android.draftmock;

/**
 * Receives drop events from a sortable list.
 */
public interface DropListener {
	/**
	 * Reports the list positions the item moved from and to.
	 */
	public void onDrop(int from, int to);
}
