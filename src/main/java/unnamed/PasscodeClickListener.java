/*
 * Handles OK on a list screen's passcode dialog as a two-step state machine whose state is kept on
 * ListDetail. When no passcode is pending, the entry is either checked against the stored one or
 * proposed as new. When one is pending, it must be typed again to confirm. Failures show an alert
 * whose OK button reopens the dialog through a small listener that holds this instance, and the
 * input field is cleared after every click.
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

public class PasscodeClickListener implements
		DialogInterface.OnClickListener {

	/**
	 * Package-visible so the helper listeners can reopen the dialog through their owner.
	 */
	final ListDetail listDetail;
	private final EditText input;
	/**
	 * Set by whoever builds the dialog; when true, a verified entry switches to change mode
	 * instead of becoming the new passcode.
	 */
	private final boolean isPasswordChanging;

	public PasscodeClickListener(ListDetail listDetail, EditText input,
			boolean isToChange) {
		this.listDetail = listDetail;
		this.input = input;
		this.isPasswordChanging = isToChange;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		String val = input.getText().toString();
		if (ListDetail.getPendingPasscode(listDetail) != null) // confirming a pending passcode
		{
			// Confirm step: with "1234" pending and "1243" typed, the pending value is dropped and
			// the user starts over from the first entry.
			if (!val.equals(ListDetail.getPendingPasscode(listDetail))) // confirm failed
			{
				ListDetail.setPendingPasscode(listDetail, null);

				AlertDialog.Builder alt = new AlertDialog.Builder(
						listDetail);
				alt.setMessage(R.string.passcode_mismatch_msg)
						.setCancelable(true)
						.setPositiveButton("OK",
								new PasscodeMismatchListener(
										this));

				alt.create().show();

			} else {
				// On a match, the toast wording follows the changing flag; the passcode is then
				// saved and both flags are reset.
				StringUtils.showToast(
						ListDetail.isChangingPasscode(listDetail) ? "Passcode Changed"
								: "Passcode Set", false);
				ListDetail.getCurrentList(listDetail).setPassword(val);
				listDetail.updatePasscodeStatus();
				ListDetail.setPendingPasscode(listDetail, null);
				ListDetail.setChangingPasscode(listDetail, false);

				// Hides the keyboard, then queues a ScrollToBottomRunnable on the scroll view
				// instead of running it now.
				InputMethodManager imm = (InputMethodManager) listDetail
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(this.input.getWindowToken(), 0);

				((ScrollView) listDetail.findViewById(R.id.scrollView))
						.post(new ScrollToBottomRunnable(this));
			}
		} else // first entry
		{
			// An existing passcode must be matched, unless change mode is already on, in which
			// case any entry passes this check.
			if (!ListDetail.getCurrentList(listDetail).getPassword().equals("")) {
				if (ListDetail.isChangingPasscode(listDetail)
						|| val.equals(ListDetail.getCurrentList(listDetail)
								.getPassword())) {
					if (isPasswordChanging) {
						ListDetail.setChangingPasscode(listDetail, true);
						ListDetail.showListDialog(listDetail, ListDetail.PASSCODE);
					} else {
						ListDetail.setPendingPasscode(listDetail, val);
						ListDetail.showListDialog(listDetail, ListDetail.PASSCODE);
					}
				} else {
					AlertDialog.Builder alt = new AlertDialog.Builder(
							listDetail);
					alt.setMessage(R.string.passcode_incorrect_msg)
							.setCancelable(true)
							.setPositiveButton("OK",
									new PasscodeWrongListener(
											this));
					alt.create().show();
				}
			} else {
				// With no passcode set, change mode accepts only an empty entry, since the stored
				// value is ""; otherwise the entry becomes pending and the dialog reopens for
				// confirmation.
				if (isPasswordChanging
						&& !val.equals(ListDetail.getCurrentList(listDetail)
								.getPassword())) {
					AlertDialog.Builder alt = new AlertDialog.Builder(
							listDetail);
					alt.setMessage(R.string.passcode_incorrect_msg)
							.setCancelable(true)
							.setPositiveButton("OK",
									new PasscodeRetryListener(
											this));
					alt.create().show();
				} else {
					ListDetail.setPendingPasscode(listDetail, val);
					ListDetail.showListDialog(listDetail, ListDetail.PASSCODE);
				}

			}
		}
		input.setText("");

	}


}
