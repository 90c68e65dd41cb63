package com.lorberia.v;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A label that shrinks its text, down to 6 px, until it fits its width.
 */
public class SizeAdjustingTextView extends TextView {

	public SizeAdjustingTextView(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (width > 0 && getTextSize() > 6 && getPaint().measureText(getText().toString()) > width) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() - 1);
		}
	}
}
