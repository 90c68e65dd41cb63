package android.support.v7.internal.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stand-in for the support library's list popup: the platform ListPopupWindow under the short
 * names DropdownPopup calls.
 */
public class ListPopupWindow extends android.widget.ListPopupWindow {

	public ListPopupWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void a(View anchor) {
		setAnchorView(anchor);
	}

	public void a(boolean modal) {
		setModal(modal);
	}

	public void a(int promptPosition) {
		setPromptPosition(promptPosition);
	}

	public void a(AdapterView.OnItemClickListener listener) {
		setOnItemClickListener(listener);
	}

	public void a(ListAdapter adapter) {
		setAdapter(adapter);
	}

	public Drawable a() {
		return getBackground();
	}

	public void b(int offset) {
		setHorizontalOffset(offset);
	}

	public void c() {
		show();
	}

	public void d() {
		dismiss();
	}

	public void e(int width) {
		setContentWidth(width);
	}

	public void f(int mode) {
		setInputMethodMode(mode);
	}

	public boolean f() {
		return isShowing();
	}

	public void g(int position) {
		setSelection(position);
	}

	public ListView h() {
		return getListView();
	}
}
