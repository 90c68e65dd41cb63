/*
 * Handles taps on a row's checkbox. When the list's delete-checked flag is "1" and the box has
 * just been checked, it records the row position and opens the delete action dialog. Otherwise it
 * saves the new checked state, resorts the list if either sort option is the checked flag, and
 * refreshes the activity.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.lorberia.c.Things;

class CheckBoxListener implements View.OnClickListener {

    private final int position;
    private final ItemRecord itemRecord;
    private final ThingListAdapter adapter;

    CheckBoxListener(final ThingListAdapter adapter, final int position, final ItemRecord itemRecord) {
        this.adapter = adapter;
        this.position = position;
        this.itemRecord = itemRecord;
    }

    public void onClick(final View view) {
        // In this branch the new checked state is not written to the record. contextItemId is set
        // before the dialog is shown.
        if ("1".equals(adapter.listConfig.getDeleteCheckedFlag()) && ((CheckBox) view).isChecked()) {
            adapter.activity.contextItemId = position;
            adapter.activity.showActionDialog(Things.DELETE_ITEM);
        } else {
            // Writes "checked_flag=1" or "checked_flag=0", taken from the box's state after the
            // tap.
            itemRecord.updateValues(adapter.listConfig, new String[]{"checked_flag=" + (((CheckBox) view).isChecked() ? "1" : "0")}, false);
            if (adapter.listConfig.getSortOption1().equals("checkedFlag") || adapter.listConfig.getSortOption2().equals("checkedFlag")) {
                Toast.makeText(adapter.activity, "List Sorted", Toast.LENGTH_SHORT).show();
                adapter.listConfig.resortThings(itemRecord);
            }
            adapter.activity.refresh(false, true, false);
        }
    }
}
