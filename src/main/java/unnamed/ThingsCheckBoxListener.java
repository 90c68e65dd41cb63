/*
 * Click handler that stores the clicked checkbox's state as the Things include-sublists setting,
 * which the email and export calls later read.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.lorberia.c.Things;

public class ThingsCheckBoxListener implements View.OnClickListener {
	final Things things;
	public ThingsCheckBoxListener(Things things) {
		this.things = things;
	}

	@Override
	public void onClick(View view) {
		Things.setIncludeSublists(things, ((CheckBox) view).isChecked());
	}

}
