package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stand-in for the support library spinner's dropdown item listener: a chosen item becomes the
 * spinner's selection, the spinner's own listener hears of it, and the popup closes (as
 * AlertDialogPopup does for its dialog).
 */
class DropdownItemClickListener implements AdapterView.OnItemClickListener {

	private final DropdownPopup popup;
	private final DropdownSpinner owner;

	DropdownItemClickListener(DropdownPopup popup, DropdownSpinner owner) {
		this.popup = popup;
		this.owner = owner;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.setSelection(position);
		if (owner.onItemClickListener != null) {
			owner.performItemClick(view, position, id);
		}
		popup.dismiss();
	}
}
