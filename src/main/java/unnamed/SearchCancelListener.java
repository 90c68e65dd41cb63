/*
 * The search is reset through Things.resetSearch before dismissing, so the dialog closes only
 * after that call returns without throwing.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.Things;

/**
 * Clears the active search and closes the dialog.
 */
public class SearchCancelListener implements DialogInterface.OnClickListener {
	
	final Things things;
	
	public SearchCancelListener(Things things) {
		
		this.things = things;
	
	}

	public void onClick(DialogInterface dialog, int id) {
		
		Things.resetSearch(things);
			
		dialog.dismiss();
	
	}
}
