/*
 * Handles OK on the dialog that turns a list's passcode off. A matching entry clears the stored
 * passcode, resets the pending and changing state, hides the keyboard and queues a scroll. A wrong
 * entry shows the incorrect-passcode alert, which PasscodeDisableFailListener answers. The field
 * is emptied in both cases.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

import com.lorberia.R;
import com.lorberia.c.ListDetail;

public class PasscodeDisableListener implements
		DialogInterface.OnClickListener {

	final ListDetail listDetail;
	private final EditText input;

	public PasscodeDisableListener(ListDetail listDetail, EditText input) {
		this.listDetail = listDetail;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		String val = this.input.getText().toString();
		// The entry is compared exactly with the stored passcode; when none is stored, an empty
		// entry matches and the flow still reports that the passcode was turned off.
		if (val.equals(ListDetail.getCurrentList(this.listDetail)
				.getPassword())) {

			StringUtils.showToast("Passcode Turned Off",
					false);
			ListDetail.getCurrentList(this.listDetail).setPassword("");
			this.listDetail.updatePasscodeStatus();
			ListDetail.setPendingPasscode(this.listDetail, null);
			ListDetail.setChangingPasscode(this.listDetail, false);

			InputMethodManager imm =
					(InputMethodManager) this.listDetail
							.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.input
					.getWindowToken(), 0);

			((ScrollView) this.listDetail
					.findViewById(R.id.scrollView))
					.post(new PasscodeDisableScrollRunnable(this));

		} else {
			AlertDialog.Builder alt =
					new AlertDialog.Builder(this.listDetail);
			alt.setMessage(R.string.passcode_incorrect_msg)
					.setCancelable(true)
					.setPositiveButton("OK",
							new PasscodeDisableFailListener(this));
			alt.create().show();
		}

		this.input.setText("");

	}

}
