/*
 * Dialog click handler that only dismisses its dialog; the stored calculation is kept but unused
 * by the click.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.ColCalculation;

public class CalcCloseListener implements DialogInterface.OnClickListener{
	final ColCalculation calculation;
	
	public CalcCloseListener(ColCalculation calculation){
		this.calculation=calculation;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
