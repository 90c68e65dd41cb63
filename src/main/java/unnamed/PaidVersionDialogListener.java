/*
 * Dialog button handler on the list detail screen that dismisses the dialog and then opens the
 * paid version's store page with a view intent. The address joins the store URL resource and the
 * paid package name resource. The list detail screen itself stays open.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lorberia.R;
import com.lorberia.c.ListDetail;

public class PaidVersionDialogListener implements DialogInterface.OnClickListener {
    final ListDetail listDetail;
    public PaidVersionDialogListener(ListDetail listDetail) {
        this.listDetail = listDetail;}
   @Override
   public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        listDetail.startActivity(new Intent(
                                 Intent.ACTION_VIEW, Uri
                                 .parse(listDetail.getResources().getString(R.string.google_play_url) +
            listDetail.getResources().getString(R.string.paid_version_package_name))));
        }
    }
