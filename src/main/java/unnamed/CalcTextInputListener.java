/*
 * Copies the text typed in the given EditText into the item as its constant operand, refreshes the
 * calculation, then closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.lorberia.c.ColCalculation;

public class CalcTextInputListener implements DialogInterface.OnClickListener{
	final ColCalculation calculation;
	private final ColumnMath item;
	private final EditText input;
	
	public CalcTextInputListener(ColCalculation calculation, ColumnMath item, EditText input){
		this.calculation=calculation;
		this.item=item;
		this.input=input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The text is passed as typed, with no trimming or checks, so blank input sets an empty
		// constant.
		item.setOperandConstant(input.getText().toString());
		
		ColCalculation.refresh(calculation);

		dialog.dismiss();
	}

}
