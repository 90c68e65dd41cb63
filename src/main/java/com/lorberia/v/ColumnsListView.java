package com.lorberia.v;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import unnamed.IntCallback;
import unnamed.RowSwapListener;

/**
 * A list whose rows are moved by dragging: a row pressed and released over another row is
 * dropped there through the RowSwapListener, and a row released where it was pressed is a tap
 * handed to the screen's IntCallback.
 */
public class ColumnsListView extends ListView {
	private RowSwapListener dropListener;
	private int rowHeight = 1;
	private int dragFrom = INVALID_POSITION;

	public ColumnsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(RowSwapListener listener) {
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
		} else if (ev.getAction() == MotionEvent.ACTION_UP && dragFrom != INVALID_POSITION) {
			if (position == dragFrom) {
				((IntCallback) getContext()).accept(position);
			} else if (dropListener != null) {
				dropListener.swapRows(dragFrom, position);
			}
			dragFrom = INVALID_POSITION;
		}
		return true;
	}

	// The row under y; past the rows the position is worked out from the row height
	static int positionAt(ListView list, float y, int rowHeight) {
		int position = list.pointToPosition(0, (int) y);
		return position != INVALID_POSITION ? position : list.getFirstVisiblePosition() + (int) Math.floor(y / rowHeight);
	}
}
