package com.welrenix.android.draftmock;

/**
 * One row of PlayerAdapter: a title line and a description line.
 */
public class PlayerItem {

	private final String title;
	private final String description;

	public PlayerItem(String title, String description) {
		this.title = title;
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

}
