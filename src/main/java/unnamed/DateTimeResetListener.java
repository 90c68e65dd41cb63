/*
 * The cell key is column_ plus the current column's column_i, the same key DateTimeSetListener
 * writes, so storing an empty string here undoes a picked value.
 */
package unnamed;

import android.view.View;

import com.lorberia.c.ItemDetail;
import com.lorberia.v.DateTimePicker;

import java.util.Calendar;

/**
 * Clears the current column's date and time and turns the picker back to now.
 */
public class DateTimeResetListener implements View.OnClickListener {
	final ItemDetail itemDetail;
	private final DateTimePicker picker;

	public DateTimeResetListener(ItemDetail itemDetail, DateTimePicker picker) {
		this.itemDetail = itemDetail;
		this.picker = picker;
	}

	@Override
	public void onClick(View v) {
		ItemDetail.getValues(itemDetail).put("column_" + itemDetail.currentColumn.getColumnI(), "");
		itemDetail.setDisplayText(null, "datetime");
		// The dialog is not closed here, so the user can pick a new value starting from the
		// current time.
		Calendar now = Calendar.getInstance();
		picker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		picker.updateTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
	}
}
