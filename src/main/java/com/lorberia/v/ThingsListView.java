package com.lorberia.v;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lorberia.R;
import com.lorberia.c.Things;

import unnamed.RowMoveListener;

/**
 * The list screen's list. In normal mode the rows handle their own taps. In edit mode a row
 * pressed on its drag handle is dropped where it is released through the RowMoveListener; in
 * edit and hide mode any other tap on a row goes to Things.onItemTapped, and other touches scroll.
 */
public class ThingsListView extends ListView {
	// Kept equal to Things.mode
	public int mode = Things.MODE_NORMAL;
	private RowMoveListener dropListener;
	private int rowHeight = 1;
	private int pressed = INVALID_POSITION;
	private boolean dragging = false;
	private float downY;
	private boolean scrolling = false;

	public ThingsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(RowMoveListener listener) {
		dropListener = listener;
	}

	public void setRowHeight(int height) {
		rowHeight = Math.max(height, 1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mode != Things.MODE_NORMAL || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mode == Things.MODE_NORMAL) return super.onTouchEvent(ev);
		int position = ColumnsListView.positionAt(this, ev.getY(), rowHeight);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			pressed = pointToPosition((int) ev.getX(), (int) ev.getY());
			dragging = mode == Things.MODE_EDIT && pressed != INVALID_POSITION
					&& onDragHandle(getChildAt(pressed - getFirstVisiblePosition()), ev.getX(), ev.getY());
			downY = ev.getY();
			scrolling = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !dragging && !scrolling) {
			scrolling = ColumnsListView.movedOff(this, ev, downY);
		} else if (ev.getAction() == MotionEvent.ACTION_UP && pressed != INVALID_POSITION && !scrolling) {
			if (dragging) {
				if (position != pressed && dropListener != null) dropListener.moveRow(pressed, position);
			} else if (position == pressed) {
				((Things) getContext()).onItemTapped(position);
			}
			pressed = INVALID_POSITION;
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		// A touch that is neither a tap nor a drag scrolls the list as in normal mode
		return !dragging && (scrolling || ev.getAction() != MotionEvent.ACTION_MOVE) ? super.onTouchEvent(ev) : true;
	}

	private boolean onDragHandle(View row, float x, float y) {
		View handle = row.findViewById(R.string.drag_handle);
		if (handle == null) return false;
		int left = 0;
		int top = 0;
		for (View v = handle; v != this; v = (View) v.getParent()) {
			left += v.getLeft();
			top += v.getTop();
		}
		return x >= left && x < left + handle.getWidth() && y >= top && y < top + handle.getHeight();
	}
}
