package com.gardenia.aldi_project.ulity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The small mark on an earned badge telling how many times it was earned.
 */
public class Badge_Icon_NumberOfTime extends TextView {

	public Badge_Icon_NumberOfTime(Context context) {
		super(context);
	}

	public Badge_Icon_NumberOfTime(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNumberOfBadge(int times) {
		setText(String.valueOf(times));
	}
}
