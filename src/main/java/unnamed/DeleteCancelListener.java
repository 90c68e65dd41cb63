package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.ItemDetail;

/**
 * "No" of "Delete Item?": only closes the dialog.
 */
public class DeleteCancelListener implements DialogInterface.OnClickListener {
	final ItemDetail itemDetail;

	public DeleteCancelListener(ItemDetail itemDetail) {
		this.itemDetail = itemDetail;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
