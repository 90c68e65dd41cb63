/*
 * Click handler that inverts the total_row_flag checkbox on the list detail screen. Any
 * checked-change listener on that box then runs with the new value.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.lorberia.R;
import com.lorberia.c.ListDetail;

     public class TotalRowFlagToggle implements View.OnClickListener {
final ListDetail listDetail;
public TotalRowFlagToggle(ListDetail listDetail) {
this.listDetail = listDetail;
}
	
	@Override
	public void onClick(View view) 
	{
	
	((CheckBox) listDetail
        .findViewById(R.id.total_row_flag))
        .setChecked(!((CheckBox) listDetail
        .findViewById(R.id.total_row_flag))
        .isChecked()
	);
	}
      }
