package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.ItemDetail;

public class ItemDetailOptionListener implements DialogInterface.OnClickListener {
    final ItemDetail itemDetail;
    private final boolean b;
    public ItemDetailOptionListener(ItemDetail itemDetail, boolean b) {
        this.itemDetail = itemDetail;
	this.b = b;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
	// Discards the edit: changes are unmarked and temporary images deleted before navigating with
	// b.
	ItemDetail.setSaveChanges(itemDetail, false);
	ItemDetail.deleteTempImages(itemDetail);
	ItemDetail.navigateItem(itemDetail, b);
    }
}
