package unnamed;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

import com.lorberia.c.ListDetail;

/**
 * Shows the keyboard when the passcode field gains focus, as SoftInputFocusListener does for the
 * list screen.
 */
public class PasscodeFocusListener implements View.OnFocusChangeListener {
	private final Dialog dialog;

	public PasscodeFocusListener(ListDetail listDetail, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
}
