/*
 * OK handler of the passcode-mismatch alert; it reopens the passcode dialog on the owning
 * listener's list screen.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.ListDetail;

class PasscodeMismatchListener implements
		DialogInterface.OnClickListener {

	final PasscodeClickListener owner;

	PasscodeMismatchListener(PasscodeClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ListDetail.showListDialog(this.owner.listDetail, ListDetail.PASSCODE);
	}

}
