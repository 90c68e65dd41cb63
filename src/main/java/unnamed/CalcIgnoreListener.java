/*
 * Dialog click handler that just dismisses its dialog; the calculation field is never read on
 * click.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.ColCalculation;

public class CalcIgnoreListener implements DialogInterface.OnClickListener{
	final ColCalculation calculation;
	
	public CalcIgnoreListener(ColCalculation calculation){
		this.calculation=calculation;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
