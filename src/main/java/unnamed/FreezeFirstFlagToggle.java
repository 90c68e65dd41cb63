/*
 * Click handler that inverts the freeze_first_flag checkbox on the list detail screen, so clicking
 * the attached view acts like tapping the box.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.lorberia.R;
import com.lorberia.c.ListDetail;

      public class FreezeFirstFlagToggle implements View.OnClickListener {
final ListDetail listDetail;
public FreezeFirstFlagToggle(ListDetail listDetail) {
this.listDetail = listDetail;
}
	
	@Override
	public void onClick(View view) {
	((CheckBox) listDetail
        .findViewById(R.id.freeze_first_flag))
        .setChecked(!((CheckBox) listDetail
        .findViewById(R.id.freeze_first_flag))
        .isChecked()
	);
	}
      }
