/*
 * On a checkbox change, enables the delete-checked row to match the new state. The total-checked
 * and total-unchecked rows are enabled only when the new state and the total_row_flag box are both
 * checked.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lorberia.R;
import com.lorberia.c.ListDetail;

public class TotalRowCheckedListener implements CompoundButton.OnCheckedChangeListener {
        final ListDetail listDetail;
        public TotalRowCheckedListener(ListDetail listDetail) {
        this.listDetail = listDetail;
        }

           @Override
           public void onCheckedChanged(CompoundButton buttonView,
                   boolean isChecked) {
        // freezeTotalRow holds the total_row_flag box's state, read fresh on each call. For
        // example, isChecked true with that box unchecked enables only the delete-checked row.
        boolean freezeTotalRow =((CheckBox) listDetail
        .findViewById(R.id.total_row_flag))
        .isChecked();
           ListDetail.setRowEnabled(listDetail, R.id.deleteCheckedLayout,
               R.id.delete_checked_flag, R.id.delete_checked_text,
               isChecked);
           ListDetail.setRowEnabled(listDetail, R.id.totalCheckedLayout,
               R.id.total_checked_flag, R.id.total_checked_text,
               isChecked && freezeTotalRow);
           ListDetail.setRowEnabled(listDetail, R.id.totalUncheckedLayout,
               R.id.total_unchecked_flag, R.id.total_unchecked_text,
               isChecked && freezeTotalRow);
           }
    }
