/*
 * Dialog button handler that calls Things.runSync for any button id. It does not dismiss the
 * dialog itself.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.Things;

public class ThingsReloadListener implements DialogInterface.OnClickListener {
    final Things things;
    public ThingsReloadListener(Things things) {
        this.things = things;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
    	Things.runSync(things);
	}

}
