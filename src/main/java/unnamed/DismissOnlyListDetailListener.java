/*
 * Dialog button handler whose only action, for any button id, is to dismiss the dialog it was
 * clicked in.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.ListDetail;

public class DismissOnlyListDetailListener implements DialogInterface.OnClickListener {
        final ListDetail listDetail;
        public DismissOnlyListDetailListener(ListDetail listDetail) {
        this.listDetail = listDetail;}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
	dialog.dismiss();
	}
    }
