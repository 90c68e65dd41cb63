/*
 * Dialog button listener that applies the column sort by calling Things.runSortByColumn on its
 * Things activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.Things;

public class SortByColumnListener implements DialogInterface.OnClickListener {
	
	final Things things;
	
	public SortByColumnListener(Things things) {
		
		this.things = things;
	
	}

 	public void onClick(DialogInterface dialog, int id) {
 		
 		Things.runSortByColumn(things);
 		
	}
	
}
