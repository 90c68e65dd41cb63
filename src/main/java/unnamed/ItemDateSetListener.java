/*
 * A DatePickerDialog calls this when the user confirms a date. It writes into the item's value map
 * under the current column's cell key and refreshes the date shown.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.lorberia.c.ItemDetail;

import java.util.Locale;

/**
 * Stores the picked date as yyyy-MM-dd in the current column and shows it.
 */
public class ItemDateSetListener implements DatePickerDialog.OnDateSetListener {
	final ItemDetail itemDetail;

	public ItemDateSetListener(ItemDetail itemDetail) {
		this.itemDetail = itemDetail;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// The picker's month is 0-based, so month 11 with day 3 is stored ending in -12-03.
		ItemDetail.getValues(itemDetail).put("column_" + itemDetail.currentColumn.getColumnI(), String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
		itemDetail.setDisplayText(null, "date");
	}
}
