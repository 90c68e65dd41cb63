/*
 * Dialog click handler that dismisses its dialog; the importer reference is not used.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.Import;

public class ImportDismissListener implements
		DialogInterface.OnClickListener {
	final Import importer;

	public ImportDismissListener(Import importer) {this.importer=importer;}

	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
