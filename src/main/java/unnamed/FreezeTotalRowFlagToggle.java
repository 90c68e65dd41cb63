/*
 * Inverts the freeze_total_row_flag checkbox on the list detail screen on each click. A real
 * change then triggers that box's checked-change listener.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.lorberia.R;
import com.lorberia.c.ListDetail;

 public class FreezeTotalRowFlagToggle implements View.OnClickListener {
        final ListDetail listDetail;
        public FreezeTotalRowFlagToggle(ListDetail listDetail) {
        this.listDetail = listDetail;
        }

	@Override
	public void onClick(View view) 
	{
	
	((CheckBox) listDetail
	.findViewById(R.id.freeze_total_row_flag))
	.setChecked(!((CheckBox) listDetail
	.findViewById(R.id.freeze_total_row_flag))
	.isChecked()
	);
	}
    }
