package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class UrlClickListener implements View.OnClickListener {

    private final String value;
    private final ThingListAdapter adapter;

    UrlClickListener(final ThingListAdapter adapter, final String value) {
        this.adapter = adapter;
        this.value = value;
    }

    public void onClick(final View view) {
        String url = value;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        Uri uri = Uri.parse(url);
        adapter.activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
