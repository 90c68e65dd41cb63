/*
 * Reacts to a checkbox state change by enabling or disabling three rows on the list detail screen.
 * The freeze-total-row row follows the new state directly. The total-checked and total-unchecked
 * rows are enabled only when the new state and the checkable_flag box are both checked.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lorberia.R;
import com.lorberia.c.ListDetail;

public class CheckableFlagCheckedListener implements CompoundButton.OnCheckedChangeListener {
        final ListDetail listDetail;
        public CheckableFlagCheckedListener(ListDetail listDetail) {
        this.listDetail = listDetail;
        }


           @Override
           public void onCheckedChanged(CompoundButton buttonView,
                   boolean isChecked) {
           // The checkable_flag box is read fresh on each call. For example, isChecked true with
           // checkable false enables the freeze row but disables both total rows.
           boolean checkable = ((CheckBox) listDetail
        .findViewById(R.id.checkable_flag))
        .isChecked();
           ListDetail.setRowEnabled(listDetail, R.id.freezeTotalRowLayout,
               R.id.freeze_total_row_flag,
               R.id.freeze_total_row_text, isChecked);
           ListDetail.setRowEnabled(listDetail, R.id.totalCheckedLayout,
               R.id.total_checked_flag, R.id.total_checked_text,
               isChecked && checkable);
           ListDetail.setRowEnabled(listDetail, R.id.totalUncheckedLayout,
               R.id.total_unchecked_flag, R.id.total_unchecked_text,
               isChecked && checkable);
           }
    }
