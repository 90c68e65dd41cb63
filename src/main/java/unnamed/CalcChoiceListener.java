/*
 * Applies a picked list entry to one calculation item as its operand column, then refreshes the
 * calculation and closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.ColCalculation;

import java.util.ArrayList;

public class CalcChoiceListener implements DialogInterface.OnClickListener{
	final ColCalculation calculation;
	private final ColumnMath item;
	private final ArrayList layoutRecords;
	
	public CalcChoiceListener(ColCalculation calculation, ColumnMath item, ArrayList layoutRecords){
		this.calculation=calculation;
		this.item=item;
		this.layoutRecords=layoutRecords;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Entry 0 clears the operand to id "-1" with an empty title; any other entry reads
		// layoutRecords at which - 1, so entry 3 uses record 2.
		if(which==0){
			item.setOperandColumnarId("-1");
			item.setTitle("");
		}else{
			ColumnRecord column = (ColumnRecord) layoutRecords.get(which - 1);
			item.setOperandColumnarId(column.getColumnarId());
			item.setTitle(column.getTitle());
		}
		ColCalculation.refresh(calculation);
		dialog.dismiss();
	}

}
