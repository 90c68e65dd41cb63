/*
 * OK handler of the incorrect-passcode alert shown in change mode when no passcode is stored; it
 * reopens the passcode dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.ListDetail;

class PasscodeRetryListener implements
		DialogInterface.OnClickListener {

	final PasscodeClickListener owner;

	PasscodeRetryListener(PasscodeClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ListDetail.showListDialog(this.owner.listDetail, ListDetail.PASSCODE);
	}

}
