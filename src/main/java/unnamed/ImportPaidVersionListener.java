/*
 * Closes the dialog, then opens a view intent whose URI is the store URL string resource with the
 * paid-version package name string appended.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lorberia.R;
import com.lorberia.c.Import;

public class ImportPaidVersionListener implements
		DialogInterface.OnClickListener {
	final Import importer;

	public ImportPaidVersionListener(Import importer) {this.importer=importer;}

	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
		final String appPackageName = importer.getResources().getString(R.string.paid_version_package_name);
		// Both parts come from string resources, so the target can change without code changes.
		importer.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(importer.getResources().getString(R.string.google_play_url) + appPackageName)));
	}
}
