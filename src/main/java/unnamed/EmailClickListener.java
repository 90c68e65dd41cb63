/*
 * The adapter binds this to a cell with the cell's text captured at construction, and a tap starts
 * an activity from the adapter's activity.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the mail app with a message to the cell's address.
 */
class EmailClickListener implements View.OnClickListener {

    private final String value;
    private final ThingListAdapter adapter;

    EmailClickListener(final ThingListAdapter adapter, final String value) {
        this.adapter = adapter;
        this.value = value;
    }

    public void onClick(final View view) {
        // ACTION_SENDTO with a mailto URI offers only mail apps.
        adapter.activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", value, null)));
    }
}
