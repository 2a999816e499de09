/*
 * An empty View with only the code and XML constructors; it draws nothing and keeps no state of
 * its own.
 */
package com.gardenia.aldi_project.graphview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WristBand_historychart extends View {

	// graph初始化用set(通過xml設定)
	public WristBand_historychart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// graph一般初始化用
	public WristBand_historychart(Context context) {
		super(context);
	}
}
