package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.Things;

/**
 * Clears the active search and closes the dialog.
 */
public class ConfirmClickListener2 implements DialogInterface.OnClickListener {
	
	final Things things;
	
	public ConfirmClickListener2(Things things) {
		
		this.things = things;
	
	}

	public void onClick(DialogInterface dialog, int id) {
		
		Things.resetSearch(things);
			
		dialog.dismiss();
	
	}
}
