/*
 * Click handler that passes the clicked box's new checked state to ListDetail.setCheckLiteLimit.
 * The clicked view must be a CheckBox, or the cast fails.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.lorberia.c.ListDetail;

  public class ListDetailCheckListener implements View.OnClickListener{
        final ListDetail listDetail;
    public ListDetailCheckListener(ListDetail listDetail) {
        this.listDetail = listDetail;
    }

  @Override
  public void onClick(View view) {
            ListDetail.setCheckLiteLimit(listDetail, ((CheckBox) view).isChecked());
    }
  }
