/*
 * Focus handler that asks the given dialog's window to keep the soft keyboard visible once the
 * watched view gains focus. Losing focus changes nothing.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

import com.lorberia.c.Things;

public class SoftInputFocusListener implements View.OnFocusChangeListener {
		final Things things;
		private final AlertDialog dialog;
		public SoftInputFocusListener(Things things, AlertDialog dialog) {
			this.things = things;
			this.dialog = dialog;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus)
				dialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}
