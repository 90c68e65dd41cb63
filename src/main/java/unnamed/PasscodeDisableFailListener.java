package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.ListDetail;

/**
 * "OK" of the wrong-passcode alert when turning the passcode off: asks again.
 */
class PasscodeDisableFailListener implements DialogInterface.OnClickListener {

	final PasscodeDisableListener owner;

	PasscodeDisableFailListener(PasscodeDisableListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ListDetail.showListDialog(this.owner.listDetail, ListDetail.PASSCODE);
	}
}
