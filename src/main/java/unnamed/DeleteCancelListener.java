package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.ItemDetail;

/**
 * "No" of "Delete Item?": only closes the dialog.
 */
public class DeleteCancelListener implements DialogInterface.OnClickListener {
	public DeleteCancelListener(ItemDetail itemDetail) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
