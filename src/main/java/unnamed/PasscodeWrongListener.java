/*
 * OK handler of the incorrect-passcode alert for a wrong existing passcode; it reopens the
 * passcode dialog for another try.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.ListDetail;

class PasscodeWrongListener implements
		DialogInterface.OnClickListener {


	final PasscodeClickListener owner;


	PasscodeWrongListener(PasscodeClickListener owner) {
		this.owner = owner;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		ListDetail.showListDialog(this.owner.listDetail, ListDetail.PASSCODE);
	}

}
