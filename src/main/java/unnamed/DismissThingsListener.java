/*
 * Dialog button handler whose only action is to dismiss the dialog it was clicked in.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.Things;

public class DismissThingsListener implements DialogInterface.OnClickListener {
	final Things things;
	public DismissThingsListener(Things things) {
		this.things = things;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
	dialog.dismiss();
	}
    }
