/*
 * OK handler of the column-mapping dialog: it repeats the transfer of the selected items into
 * targetList with true as the last argument, then closes the adapter's list picker dialog. The
 * adapter's context must be a Things.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.Things;

   class ConfirmClickListener implements DialogInterface.OnClickListener {
	    ConfirmClickListener(ListTreeAdapter adapter, TodoList targetList) {
	    	this.adapter = adapter;
			this.targetList = targetList;
		}

		public void onClick(DialogInterface dialogBox, int choice) {
	 	   ((Things) adapter.context).transferSelected(targetList, adapter.mode, true);
  		   adapter.dialog.dismiss();
		}

		TodoList targetList;
		ListTreeAdapter adapter;

  }
