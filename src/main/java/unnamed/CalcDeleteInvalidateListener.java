/*
 * Dialog click handler bound to one item of a calculation, with the same effect as the other
 * delete listeners and no dismiss call of its own.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.ColCalculation;

public class CalcDeleteInvalidateListener implements
		DialogInterface.OnClickListener {
	final ColCalculation calculation;
	private final ColumnMath item;

	public CalcDeleteInvalidateListener(ColCalculation calculation,ColumnMath item) {
		this.calculation=calculation;
		this.item=item;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		// Removes the record, then rebuilds the list and the equation.
		AppHelper.getEditedMathItems().remove(item);
		
		// Runs after removal, so the edited list has already changed when refresh starts.
		ColCalculation.refresh(calculation);
	}

}
