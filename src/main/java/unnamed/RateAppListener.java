/*
 * Dialog button handler that opens the store page for this app's own package, built from the store
 * URL resource plus getPackageName.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lorberia.R;
import com.lorberia.c.Things;

public class RateAppListener implements DialogInterface.OnClickListener {
final Things things;
public RateAppListener(Things things) {
		this.things = things;
		}
@Override
public void onClick(DialogInterface dialog, int id) {
Intent rateApp = new Intent(
Intent.ACTION_VIEW,
Uri.parse(things.getResources().getString(R.string.google_play_url) + 
things.getPackageName()));
// Started for a result with request code 7, so any reply reaches Things under that code.
things.startActivityForResult(rateApp, 7);
}
}
