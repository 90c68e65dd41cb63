/*
 * Checks the typed passcode against the selected list's password when the unlock dialog is
 * confirmed. A mismatch shows an error whose OK reopens the prompt; a match records the list id in
 * AppHelper.pendingItems and opens the list.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.lorberia.R;
import com.lorberia.c.Things;

public class ListUnlockListener implements DialogInterface.OnClickListener {
	
	final Things things;
	
	private final EditText passcodeField;

	public ListUnlockListener(Things things, EditText passcodeField) {
		
		this.things = things;
		
		this.passcodeField = passcodeField;
	
	}

	public void onClick(DialogInterface dialog, int id) {
		
		if (!passcodeField.getText().toString().equals(Things.getSelectedList(things).getPassword())) {

			AlertDialog ad = new AlertDialog.Builder(things)
			.setMessage(R.string.passcode_incorrect_msg)
			.setCancelable(true)

			.setPositiveButton("OK", new ListUnlockRetryListener(
					this))

			.create();

			ad.show();

		} else {

			AppHelper.pendingItems.add((Things.getSelectedList(things)).getId());
			
			// An id of 10 opens it as a sub-list; any other id opens it as a child list.
			if (id == 10) {
				
				things.openSubList(Things.getSelectedList(things)
						.getId());
				
			} else {
	
				things.openChildList(Things.getSelectedList(things));
				
			}

		}

	}
}
