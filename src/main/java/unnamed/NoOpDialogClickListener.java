/*
 * Dialog item listener with an empty click handler, attached to the preview dialog's value
 * entries.
 */
package unnamed;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	
	final PicklistAdapter adapter;

	NoOpDialogClickListener(PicklistAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//Do nothing
	}
}
