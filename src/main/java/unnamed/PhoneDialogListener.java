/*
 * Acts on the Call or Text choice. Index 0, the first dialog item "Call", opens the dialer with a
 * tel: URI. Any other index opens a view of an sms: URI. In both cases the dialog is cancelled
 * afterward.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class PhoneDialogListener implements DialogInterface.OnClickListener {

    private final String value;
    final PhoneClickListener phoneClickListener;

    PhoneDialogListener(final PhoneClickListener phoneClickListener, final String value) {
        this.phoneClickListener = phoneClickListener;
        this.value = value;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        if (which == 0) {
            Uri uri = Uri.parse("tel:" + value);
            phoneClickListener.adapter.activity.startActivity(new Intent(Intent.ACTION_DIAL, uri));
        } else {
            Uri uri = Uri.parse("sms:" + value);
            phoneClickListener.adapter.activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        dialog.cancel();
    }
}
