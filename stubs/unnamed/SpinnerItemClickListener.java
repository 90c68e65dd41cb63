package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stand-in for the support library spinner's item click wrapper (not an adapter): hands a click in
 * DropdownPopup's list on as a click on the spinner.
 */
class SpinnerItemClickListener implements AdapterView.OnItemClickListener {

	private final DropdownSpinner owner;
	private final DropdownItemClickListener listener;

	SpinnerItemClickListener(DropdownSpinner owner, DropdownItemClickListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		listener.onItemClick(owner, view, position, id);
	}
}
