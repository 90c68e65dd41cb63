/*
 * Dialog button handler whose onClick takes no action for any button id.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.Things;

public class NoOpThingsClickListener implements DialogInterface.OnClickListener {
	final Things things;
	public NoOpThingsClickListener(Things things) {
		this.things = things;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
	}
}
