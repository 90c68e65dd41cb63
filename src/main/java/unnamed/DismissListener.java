/*
 * Dialog button handler that holds the list detail screen; its onClick runs no code of its own.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.ListDetail;

public class DismissListener implements
DialogInterface.OnClickListener {
	
	final ListDetail listDetail;
	
	public DismissListener(ListDetail listDetail) {
		this.listDetail = listDetail;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
