package unnamed;

import android.widget.ListAdapter;

/**
 * Operations shared by the dialog and dropdown forms of the spinner popup.
 */
interface Popup {
	// sets the adapter
	void setAdapter(ListAdapter adapter);
	// sets the title
    void setPromptText(CharSequence title);
	// shows the popup
	void show();
	// dismisses the popup
	public void dismiss();
	// whether the popup is showing
	public boolean isShowing();
}
