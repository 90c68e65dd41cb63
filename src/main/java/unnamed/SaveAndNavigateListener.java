package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.ItemDetail;

public class SaveAndNavigateListener implements DialogInterface.OnClickListener {
    final ItemDetail itemDetail;
    private final boolean previous;
    public SaveAndNavigateListener(ItemDetail itemDetail, boolean previous) {
        this.itemDetail = itemDetail;
	this.previous = previous;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
	// Marks the changes for saving and saves them before navigating; previous is passed unchanged to
	// navigateItem.
	ItemDetail.setSaveChanges(itemDetail, true);
	ItemDetail.saveItem(itemDetail, false);
	ItemDetail.navigateItem(itemDetail, previous);
    }
}
