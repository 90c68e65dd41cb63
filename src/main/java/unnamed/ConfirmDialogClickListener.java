/*
 * Dialog button listener that makes the adapter select the column at its stored row position,
 * which also finishes the picker activity.
 */
package unnamed;

import android.content.DialogInterface;

class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
	
	private final int position;
	final PicklistAdapter adapter;

	ConfirmDialogClickListener(PicklistAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		adapter.selectColumn(position);
	}
}
