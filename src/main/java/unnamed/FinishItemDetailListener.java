/*
 * Dialog button handler that ends the item detail activity by calling finish, whichever button id
 * was clicked.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.ItemDetail;

    public class FinishItemDetailListener implements DialogInterface.OnClickListener {
	final ItemDetail itemDetail;
	public FinishItemDetailListener(ItemDetail itemDetail) {
		this.itemDetail = itemDetail;
	}
    	@Override
    	public void onClick(DialogInterface dialog, int id) {
			itemDetail.finish();
		}
    }
