package com.gardenia.aldi_project.ulity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports each scroll step to a listener, so that a chart drawn inside it
 * can follow the scroll position.
 */
public class Horizontalscroll extends HorizontalScrollView {
	public interface MyScrollViewListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	private MyScrollViewListener listener;

	public Horizontalscroll(Context context) {
		super(context);
	}

	public Horizontalscroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Horizontalscroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMyScrollViewListener(MyScrollViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			listener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
