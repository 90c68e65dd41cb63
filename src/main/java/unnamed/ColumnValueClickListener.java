/*
 * Cycles the value of a counter, switcher or three-way switch cell on each tap and writes it back
 * to the item's column field. It resorts the list when that column is a sort option, then
 * refreshes the activity. ThingListAdapter attaches it only to cells of those three column types.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

class ColumnValueClickListener implements View.OnClickListener {

    private final ColumnRecord col;
    private final String value;
    private final ItemRecord itemRecord;
    private final ThingListAdapter adapter;

    ColumnValueClickListener(final ThingListAdapter adapter, final ColumnRecord col, final String value, final ItemRecord itemRecord) {
        this.adapter = adapter;
        this.col = col;
        this.value = value;
        this.itemRecord = itemRecord;
    }

    public void onClick(final View view) {
        String newValue = null;
        if (col.getType().equals("counter")) {
            int intValue = StringUtils.toInt(value);
            // A setting of "0" makes the counter count down, so "5" becomes "4". Any other setting
            // counts up, so "5" becomes "6".
            int step = "0".equals(col.getSetting()) ? -1 : 1;
            newValue = Integer.toString(step + intValue);
        } else if (col.getType().equals("switcher")) {
            // 0 becomes "1", and any other number becomes "0".
            newValue = StringUtils.toInt(value) == 0 ? "1" : "0";
        } else if (col.getType().equals("3WaySwitch")) {
            // Steps 0 to 1 to 2 to 3, and the "4" after 3 is passed to StringUtils.replaceIfNotEqual
            // with "0".
            newValue = Integer.toString(StringUtils.toInt(value) + 1);
            newValue = StringUtils.replaceIfNotEqual(newValue, "4", "0");
        }
        // The update string has the form "column_<columnI>=<new value>", for example "column_3=4".
        itemRecord.updateValues(adapter.listConfig, new String[]{"column_" + col.getColumnI() + "=" + newValue});
        // Resorting runs before the refresh, so the redrawn list already uses the new order.
        if (adapter.listConfig.getSortOption1().equals(col.getColumnarId()) || adapter.listConfig.getSortOption2().equals(col.getColumnarId())) {
            Toast.makeText(adapter.activity, "List Sorted", Toast.LENGTH_SHORT).show();
            adapter.listConfig.resortThings(itemRecord);
        }
        adapter.activity.refresh(false, true, false);
    }
}
