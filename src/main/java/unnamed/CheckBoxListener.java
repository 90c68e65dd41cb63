package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

class CheckBoxListener implements View.OnClickListener {

    private final int i;
    private final ItemRecord itemRecord;
    private final ThingListAdapter adapter;

    CheckBoxListener(final ThingListAdapter adapter, final int i, final ItemRecord itemRecord) {
        this.adapter = adapter;
        this.i = i;
        this.itemRecord = itemRecord;
    }

    /**
     * isChecked already reflects the new state after the click.
     */
    public void onClick(final View view2) {
        // When checked items are to be deleted, a newly checked box is not stored. The row
        // position goes to contextItemId and action dialog 4 opens instead.
        if ("1".equals(adapter.listConfig.getDeleteCheckedFlag()) && ((CheckBox) view2).isChecked()) {
            adapter.activity.contextItemId = i;
            adapter.activity.showActionDialog(4);
        } else {
            itemRecord.updateValues(adapter.listConfig, new String[]{"checked_flag=" + (((CheckBox) view2).isChecked() ? "1" : "0")}, false);
            // Resorts only if either sort option is checkedFlag, and refreshes in every case.
            if (adapter.listConfig.getSortOption1().equals("checkedFlag") || adapter.listConfig.getSortOption2().equals("checkedFlag")) {
                Toast.makeText(adapter.activity, "List Sorted", Toast.LENGTH_SHORT).show();
                adapter.listConfig.resortThings(itemRecord);
            }
            adapter.activity.refresh(false, true, false);
        }
    }
}
