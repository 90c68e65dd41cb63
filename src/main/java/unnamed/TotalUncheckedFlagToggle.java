/*
 * Click handler that inverts the total_unchecked_flag checkbox on the list detail screen. Clicking
 * the attached view acts like tapping the box and fires any checked-change listener on it.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.lorberia.R;
import com.lorberia.c.ListDetail;

	public class TotalUncheckedFlagToggle implements View.OnClickListener {
        final ListDetail listDetail;
        public TotalUncheckedFlagToggle(ListDetail listDetail) {
        this.listDetail = listDetail;
        }

	@Override
	public void onClick(View view) 
	{
	
	((CheckBox) listDetail
        .findViewById(R.id.total_unchecked_flag))
        .setChecked(!((CheckBox) listDetail
        .findViewById(R.id.total_unchecked_flag))
        .isChecked()
	); 
	
	}
    }
