/*
 * Dialog click listener that does nothing; the Things reference it stores goes unused by onClick.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.Things;

public class NoopClickListener implements DialogInterface.OnClickListener {
	
	final Things things;
	
	public NoopClickListener(Things things) {
		
		this.things = things;
	
	}

	public void onClick(DialogInterface dialog, int id) {
  
	}
}
