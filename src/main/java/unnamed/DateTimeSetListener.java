package unnamed;

import android.app.Dialog;
import android.view.View;

import com.lorberia.c.ItemDetail;
import com.lorberia.v.DateTimePicker;

/**
 * Stores the picked date and time in the current column, shows it and closes the dialog.
 */
public class DateTimeSetListener implements View.OnClickListener {
	final ItemDetail itemDetail;
	private final DateTimePicker picker;
	private final Dialog dialog;

	public DateTimeSetListener(ItemDetail itemDetail, DateTimePicker picker, Dialog dialog) {
		this.itemDetail = itemDetail;
		this.picker = picker;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		ItemDetail.getValues(itemDetail).put("column_" + itemDetail.currentColumn.getColumnI(), picker.getDateTime());
		itemDetail.setDisplayText(null, "datetime");
		dialog.dismiss();
	}
}
