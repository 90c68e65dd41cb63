package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.ColCalculation;

/**
 * Delete handler; it takes the record out of the shared filtered rows.
 */
public class CalcDeleteConfirmListener implements
		DialogInterface.OnClickListener {
	final ColCalculation calculation;
	private final ColumnMathRecord item;

	public CalcDeleteConfirmListener(ColCalculation calculation,ColumnMathRecord item) {
		this.calculation=calculation;
		this.item=item;
		}

	public void onClick(DialogInterface dialog, int whichButton) {
		SyncSettings.getFilteredRows().remove(item);

		// Rebuilds the list so the removed record no longer appears.
		ColCalculation.refreshList(calculation);
	}

}
