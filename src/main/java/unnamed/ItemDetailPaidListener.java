/*
 * Dialog button handler that opens a store page for the paid version and then closes the item
 * detail screen. The page address is the store URL string resource followed by the paid package
 * name resource.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lorberia.R;
import com.lorberia.c.ItemDetail;

public class ItemDetailPaidListener implements DialogInterface.OnClickListener {
    final ItemDetail itemDetail;
    public ItemDetailPaidListener(ItemDetail itemDetail) {
        this.itemDetail = itemDetail;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
	itemDetail.startActivity(new Intent(
					       Intent.ACTION_VIEW, Uri
					       .parse(itemDetail.getResources().getString(R.string.google_play_url) +
						      itemDetail.getResources().getString(R.string.paid_version_package_name))));
	// finish runs right after startActivity, so the item detail screen does not stay beneath the
	// store page.
	itemDetail.finish();
    }

}
