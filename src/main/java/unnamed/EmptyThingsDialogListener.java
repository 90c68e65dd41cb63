/*
 * Dialog button handler whose onClick does nothing for any button id. Any closing of the dialog is
 * left to the dialog itself.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.Things;

public class EmptyThingsDialogListener implements DialogInterface.OnClickListener {
	final Things things;
	public EmptyThingsDialogListener(Things things) {
		this.things = things;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
	}

}
