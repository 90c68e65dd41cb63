/*
 * Dialog click handler that only closes its dialog; the calculation reference is held but not
 * used.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.ColCalculation;

public class CalcDismissListener implements DialogInterface.OnClickListener{
	final ColCalculation calculation;
	
	public CalcDismissListener(ColCalculation calculation){
		this.calculation=calculation;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
