/*
 * Dismisses only the dialog whose button was pressed, so the adapter's list picker dialog stays
 * open behind it.
 */
package unnamed;

import android.content.DialogInterface;

   class CancelClickListener implements DialogInterface.OnClickListener {
	    CancelClickListener(ListTreeAdapter adapter) {
	    	this.adapter = adapter;
		}
	
	    public void onClick(DialogInterface dialogBox, int choice) {
  		   dialogBox.dismiss();	    	
	    }
	
      ListTreeAdapter adapter;	
}
