/*
 * Click handler that inverts the delete_checked_flag checkbox on the list detail screen.
 * setChecked then fires any checked-change listener on that box.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.lorberia.R;
import com.lorberia.c.ListDetail;

 public class DeleteCheckedFlagToggle implements View.OnClickListener {
        final ListDetail listDetail;
        public DeleteCheckedFlagToggle(ListDetail listDetail) {
        this.listDetail = listDetail;}
	
	@Override
	public void onClick(View view) {
	((CheckBox) listDetail
        .findViewById(R.id.delete_checked_flag))
        .setChecked(!((CheckBox) listDetail
        .findViewById(R.id.delete_checked_flag))
        .isChecked()
	);
	}
    }
