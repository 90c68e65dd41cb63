/*
 * View listener for a whole picklist row that opens the adapter's preview dialog for its stored
 * position.
 */
package unnamed;

import android.view.View;

class PreviewClickListener implements View.OnClickListener {

	private final int position;
	final PicklistAdapter adapter;

	PreviewClickListener(PicklistAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View v) {
		adapter.showPreview(position);
	}
}
