package unnamed;

import android.widget.ListAdapter;

/**
 * Operations shared by the dialog and dropdown forms of the spinner popup.
 */
interface Popup {
	// sets the adapter
	void a(ListAdapter adapter);
	// sets the title
    void a(CharSequence title);
	// shows the popup
	void c();
	// dismisses the popup
	public void d();
	// whether the popup is showing
	public boolean f();
}
