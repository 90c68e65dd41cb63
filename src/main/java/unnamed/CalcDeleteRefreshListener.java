/*
 * Removes its item from the shared edited list from AppHelper, then refreshes the calculation; the
 * dialog is not dismissed by this handler.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.ColCalculation;

public class CalcDeleteRefreshListener implements
		DialogInterface.OnClickListener {
	final ColCalculation calculation;
	private final ColumnMath item;

	public CalcDeleteRefreshListener(ColCalculation calculation,ColumnMath item) {
		this.calculation=calculation;
		this.item=item;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		AppHelper.getEditedMathItems().remove(item);
		
		ColCalculation.refresh(calculation);
	}

}
