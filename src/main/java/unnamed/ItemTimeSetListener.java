package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.lorberia.c.ItemDetail;

import java.util.Locale;

/**
 * Stores the picked time as HH:mm in the current column and shows it.
 */
public class ItemTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final ItemDetail itemDetail;

	public ItemTimeSetListener(ItemDetail itemDetail) {
		this.itemDetail = itemDetail;
	}

	@Override
	public void onTimeSet(TimePicker view, int hour, int minute) {
		ItemDetail.getValues(itemDetail).put("column_" + itemDetail.currentColumn.getColumnI(), String.format(Locale.US, "%02d:%02d", hour, minute));
		itemDetail.setDisplayText(null, "time");
	}
}
