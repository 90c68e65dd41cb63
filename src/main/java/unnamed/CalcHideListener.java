/*
 * Dialog click handler that dismisses its dialog and nothing more; the stored calculation is
 * unused here.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.ColCalculation;

public class CalcHideListener implements
	DialogInterface.OnClickListener {
	final ColCalculation calculation;
	
	public CalcHideListener(ColCalculation calculation){
		this.calculation=calculation;
	}

 public void onClick(DialogInterface dialog, int whichButton) {
	dialog.dismiss();
 }

}
