/*
 * Clears the current and selected lists in AppHelper, then starts Things with no extras, leaving
 * the import screen without creating anything.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.lorberia.c.Import;
import com.lorberia.c.Things;

public class ImportSkipListener implements View.OnClickListener {
	final Import importer;

	public ImportSkipListener(Import importer) { this.importer=importer;}

	public void onClick(View v) {
		Intent intent = new Intent(importer, Things.class);
				
		AppHelper.setCurrentList(null);
		AppHelper.setSelectedList(null);
		
		importer.startActivity(intent);
	}

}
