/*
 * Dialog click handler that just closes the dialog it is attached to; the stored calculation is
 * never read here.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.ColCalculation;

public class CalcCancelListener implements DialogInterface.OnClickListener{
	final ColCalculation calculation;
	
	public CalcCancelListener(ColCalculation calculation){
		this.calculation=calculation;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
