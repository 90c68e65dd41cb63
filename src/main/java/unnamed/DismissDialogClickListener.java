/*
 * Dialog button listener that closes its dialog on click and leaves the picklist selection
 * unchanged.
 */
package unnamed;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
	
	final PicklistAdapter adapter;

	DismissDialogClickListener(PicklistAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
