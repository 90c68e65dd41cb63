package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.ItemDetail;

/**
 * Delete Photo, Take Photo and Choose Existing Photo, in that order; without a photo the list has
 * no Delete entry, so its indexes start one later.
 */
public class ImageChoiceListener implements DialogInterface.OnClickListener {
	final ItemDetail itemDetail;
	private final boolean empty;

	public ImageChoiceListener(ItemDetail itemDetail, boolean empty) {
		this.itemDetail = itemDetail;
		this.empty = empty;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int choice = empty ? which + 1 : which;
		if (choice == 0) {
			// "-1" deletes the picture when the item is saved
			ItemDetail.getValues(itemDetail).put("column_" + itemDetail.currentColumn.getColumnI(), "-1");
			itemDetail.updateImageButton(null);
		} else {
			itemDetail.launchImagePicker(choice == 1);
		}
	}
}
