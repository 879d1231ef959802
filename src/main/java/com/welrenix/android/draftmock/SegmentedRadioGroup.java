package com.welrenix.android.draftmock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * A RadioGroup for a row of segment buttons. The buttons sit side by side unless the layout sets
 * android:orientation itself; their look comes from the layouts.
 */
public class SegmentedRadioGroup extends RadioGroup {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	public SegmentedRadioGroup(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// RadioGroup defaults to vertical, so a layout without an orientation gets a row instead.
		if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "orientation") == null) {
			setOrientation(HORIZONTAL);
		}
	}

}
