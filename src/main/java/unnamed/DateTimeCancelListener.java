package unnamed;

import android.app.Dialog;
import android.view.View;

import com.lorberia.c.ItemDetail;

/**
 * Closes the date and time dialog without a change.
 */
public class DateTimeCancelListener implements View.OnClickListener {
	private final Dialog dialog;

	public DateTimeCancelListener(ItemDetail itemDetail, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
