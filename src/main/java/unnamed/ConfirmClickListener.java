package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.Things;

   /**
    * OK button of the Map Columns dialog.
    */
   class ConfirmClickListener implements DialogInterface.OnClickListener {
	    ConfirmClickListener(ListTreeAdapter adapter, TodoList listOne) {
	    	this.adapter = adapter;
			this.listOne = listOne;
		}

		/**
		 * Repeats the transfer with the last argument true, then closes the tree dialog as well.
		 */
		public void onClick(DialogInterface dialogBox, int choice) {
	 	   ((Things) adapter.context).transferSelected(listOne, adapter.mode, true);
  		   adapter.dialog.dismiss();
		}

		TodoList listOne;
		ListTreeAdapter adapter;

  }
