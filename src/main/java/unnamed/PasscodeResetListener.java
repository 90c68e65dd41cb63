/*
 * Dialog handler that resets passcode entry: it empties the field, drops any pending passcode,
 * leaves change mode and hides the keyboard, so the next dialog starts from the first-entry step.
 * The stored passcode itself is not changed.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorberia.c.ListDetail;

public class PasscodeResetListener implements
		DialogInterface.OnClickListener {


	final ListDetail listDetail;
	private final EditText input;

	public PasscodeResetListener(ListDetail listDetail, EditText input) {
		this.listDetail = listDetail;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.input.setText("");
		ListDetail.setPendingPasscode(this.listDetail, null);
		ListDetail.setChangingPasscode(this.listDetail, false);
		InputMethodManager imm = (InputMethodManager) this.listDetail
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
				this.input.getWindowToken(), 0);
	}

}
