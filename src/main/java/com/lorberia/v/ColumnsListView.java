package com.lorberia.v;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

import unnamed.IntCallback;
import unnamed.RowDropListener;

/**
 * A list whose rows are moved by dragging: a row pressed and released over another row is
 * dropped there through the RowDropListener, and a row released where it was pressed is a tap
 * handed to the screen's IntCallback. A touch that moves off its row at once scrolls the list.
 */
public class ColumnsListView extends ListView {
	private RowDropListener dropListener;
	private int rowHeight = 1;
	private int dragFrom = INVALID_POSITION;
	private float downY;
	private boolean scrolling = false;

	public ColumnsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(RowDropListener listener) {
		dropListener = listener;
	}

	public void setRowHeight(int height) {
		rowHeight = Math.max(height, 1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int position = positionAt(this, ev.getY(), rowHeight);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			dragFrom = position;
			downY = ev.getY();
			scrolling = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !scrolling) {
			// A row moved off before the long-press time scrolls the list; one held that long is dragged
			scrolling = ev.getEventTime() - ev.getDownTime() < ViewConfiguration.getLongPressTimeout() && movedOff(this, ev, downY);
		} else if (ev.getAction() == MotionEvent.ACTION_UP && dragFrom != INVALID_POSITION && !scrolling) {
			if (position == dragFrom) {
				((IntCallback) getContext()).accept(position);
			} else if (dropListener != null) {
				dropListener.dropRow(dragFrom, position);
			}
			dragFrom = INVALID_POSITION;
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		// The list sees the press, a scroll and the end of a tap or drag, so it scrolls as a plain list
		return scrolling || ev.getAction() != MotionEvent.ACTION_MOVE ? super.onTouchEvent(ev) : true;
	}

	static boolean movedOff(ListView list, MotionEvent ev, float downY) {
		return Math.abs(ev.getY() - downY) > ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
	}

	// The row under y; past the rows the position is worked out from the row height
	static int positionAt(ListView list, float y, int rowHeight) {
		int position = list.pointToPosition(0, (int) y);
		return position != INVALID_POSITION ? position : list.getFirstVisiblePosition() + (int) Math.floor(y / rowHeight);
	}
}
