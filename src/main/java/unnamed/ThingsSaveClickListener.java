/*
 * Click handler that runs the export with the current include-sublists setting. It dismisses its
 * dialog only after runExport returns.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.lorberia.c.Things;

public class ThingsSaveClickListener implements View.OnClickListener {
    final Things things;
	private final AlertDialog dialog;
    public ThingsSaveClickListener(Things things, AlertDialog dialog) {
        this.things = things;
		this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
    	Things.runExport(things, Things.isIncludeSublists(things));
		dialog.dismiss();
	}
}
