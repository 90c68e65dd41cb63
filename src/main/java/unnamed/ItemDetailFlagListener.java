package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.ItemDetail;

public class ItemDetailFlagListener implements DialogInterface.OnClickListener {
    final ItemDetail itemDetail;
    private final boolean b;
    public ItemDetailFlagListener(ItemDetail itemDetail, boolean b) {
        this.itemDetail = itemDetail;
	this.b = b;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
	// Marks the changes for saving and saves them before navigating; b is passed unchanged to
	// navigateItem.
	ItemDetail.setSaveChanges(itemDetail, true);
	ItemDetail.saveItem(itemDetail, false);
	ItemDetail.navigateItem(itemDetail, b);
    }
}
