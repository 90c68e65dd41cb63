package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.ItemDetail;

/**
 * "Yes" of "Delete Item?": deletes the item as the screen does without asking.
 */
public class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final ItemDetail itemDetail;

	public DeleteConfirmListener(ItemDetail itemDetail) {
		this.itemDetail = itemDetail;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ItemDetail.getCurrentItem(itemDetail).markDeleted();
		itemDetail.finish();
		StringUtils.showToast("Item deleted.", false);
	}
}
