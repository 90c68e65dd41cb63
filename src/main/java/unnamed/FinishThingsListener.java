/*
 * Dialog button handler that finishes the Things activity, whatever the button id.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.Things;

    public class FinishThingsListener implements DialogInterface.OnClickListener {
	final Things things;
	public FinishThingsListener(Things things) {
		this.things = things;
	}
    	@Override
    	public void onClick(DialogInterface dialog, int id) {
			things.finish();
		}
    }
