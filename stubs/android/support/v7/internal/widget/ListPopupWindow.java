package android.support.v7.internal.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the support library's list popup: the platform ListPopupWindow under the support
 * library's name, which DropdownPopup extends.
 */
public class ListPopupWindow extends android.widget.ListPopupWindow {

	public ListPopupWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
