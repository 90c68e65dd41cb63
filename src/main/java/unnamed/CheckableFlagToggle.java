/*
 * Click handler that inverts the checkable_flag checkbox on the list detail screen. Calling
 * setChecked with the opposite value also fires any checked-change listener registered on that
 * box.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.lorberia.R;
import com.lorberia.c.ListDetail;

	public class CheckableFlagToggle implements View.OnClickListener {
        	final ListDetail listDetail;
        public CheckableFlagToggle(ListDetail listDetail) {
                this.listDetail = listDetail;
        }

	@Override
	public void onClick(View view) {
	((CheckBox) listDetail.findViewById(R.id.checkable_flag))
        .setChecked(!((CheckBox) listDetail
        .findViewById(R.id.checkable_flag))
        .isChecked());
	}
	}
