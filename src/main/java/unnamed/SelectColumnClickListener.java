/*
 * View listener for a row's radio button that makes the adapter select the column at its stored
 * position.
 */
package unnamed;

import android.view.View;

class SelectColumnClickListener implements View.OnClickListener {

	private final int position;
	final PicklistAdapter adapter;

	SelectColumnClickListener(PicklistAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View v) {
		adapter.selectColumn(position);
	}
}
