/*
 * Dismisses the dialog, then starts a view intent for the store URL resource followed by the paid
 * package name resource, all from the Things screen. Things itself is not finished.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lorberia.R;
import com.lorberia.c.Things;

public class PaidVersionThingsListener implements DialogInterface.OnClickListener {
    final Things things;
    public PaidVersionThingsListener(Things things) {
        this.things = things;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        things.startActivity(new Intent(
                                 Intent.ACTION_VIEW, Uri
                                 .parse(things.getResources().getString(R.string.google_play_url) +
            things.getResources().getString(R.string.paid_version_package_name))));
        }
    }
