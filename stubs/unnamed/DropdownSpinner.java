package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

/**
 * Stand-in for the support library's spinner, whose popups are DropdownPopup and AlertDialogPopup:
 * a platform Spinner with the members they read, and an item click listener of its own.
 */
public class DropdownSpinner extends Spinner {

	int dropDownWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	final Rect tempRect = new Rect();
	AdapterView.OnItemClickListener onItemClickListener;

	public DropdownSpinner(Context context) {
		super(context);
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		if (onItemClickListener == null) {
			return false;
		}
		onItemClickListener.onItemClick(this, view, position, id);
		return true;
	}

	// The widest item's width plus the background's side padding
	int measureContentWidth(SpinnerAdapter adapter, Drawable background) {
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int width = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, this);
			item.measure(unspecified, unspecified);
			width = Math.max(width, item.getMeasuredWidth());
		}
		if (background != null) {
			background.getPadding(tempRect);
			width += tempRect.left + tempRect.right;
		}
		return width;
	}
}
