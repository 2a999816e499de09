package com.gardenia.aldi_project.ulity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView whose rows are reordered by dragging: a row pressed and released over another row is
 * reported to the DropListener as a move from the first position to the second; while a row is
 * dragged the list does not scroll.
 */
public class DragListView extends ListView {
	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener dropListener;
	private int dragFrom = INVALID_POSITION;

	public DragListView(Context context) {
		super(context);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener listener) {
		this.dropListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				dragFrom = position;
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragFrom != INVALID_POSITION) {
					return true; // a row is being dragged: the list stays where it is
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dropListener != null && dragFrom != INVALID_POSITION && position != INVALID_POSITION && position != dragFrom) {
					dropListener.drop(dragFrom, position);
					dragFrom = INVALID_POSITION;
					return true;
				}
				dragFrom = INVALID_POSITION;
				break;
			case MotionEvent.ACTION_CANCEL:
				dragFrom = INVALID_POSITION;
				break;
		}
		return super.onTouchEvent(ev);
	}
}
