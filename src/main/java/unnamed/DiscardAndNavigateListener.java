package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.ItemDetail;

public class DiscardAndNavigateListener implements DialogInterface.OnClickListener {
    final ItemDetail itemDetail;
    private final boolean previous;
    public DiscardAndNavigateListener(ItemDetail itemDetail, boolean previous) {
        this.itemDetail = itemDetail;
	this.previous = previous;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
	// Discards the edit: changes are unmarked and temporary images deleted before navigating with
	// previous.
	ItemDetail.setSaveChanges(itemDetail, false);
	ItemDetail.deleteTempImages(itemDetail);
	ItemDetail.navigateItem(itemDetail, previous);
    }
}
