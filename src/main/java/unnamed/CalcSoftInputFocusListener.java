/*
 * Focus handler that sets the given dialog's window to keep the soft keyboard visible each time
 * the watched view gains focus; losing focus changes nothing.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

import com.lorberia.c.ColCalculation;

public class CalcSoftInputFocusListener implements View.OnFocusChangeListener {
	final ColCalculation calculation;
	private final AlertDialog dialog;
	
	public CalcSoftInputFocusListener(ColCalculation calculation, AlertDialog dialog){
		this.calculation=calculation;
		this.dialog=dialog;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

}
