/*
 * Removes one item from the shared list returned by AppHelper.getEditedMathItems(), then refreshes
 * the calculation; the click itself does not dismiss the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.ColCalculation;

public class CalcDeleteConfirmListener implements
		DialogInterface.OnClickListener {
	final ColCalculation calculation;
	private final ColumnMath item;

	public CalcDeleteConfirmListener(ColCalculation calculation,ColumnMath item) {
		this.calculation=calculation;
		this.item=item;
		}

	public void onClick(DialogInterface dialog, int whichButton) {
		AppHelper.getEditedMathItems().remove(item);

		ColCalculation.refresh(calculation);
	}

}
