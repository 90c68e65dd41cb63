package unnamed;

import com.lorberia.c.ColCalculation;

/**
 * Moves a dragged token of the equation to where it was dropped.
 */
public class CalcDropListener implements RowSwapListener {
	final ColCalculation calculation;

	public CalcDropListener(ColCalculation calculation) {
		this.calculation = calculation;
	}

	@Override
	public void swapRows(int from, int to) {
		// clamp the drop target to the list bounds, as ColumnDragListener does
		to = Math.max(Math.min(to, AppHelper.getFilteredRows().size() - 1), 0);
		AppHelper.getFilteredRows().add(to, AppHelper.getFilteredRows().remove(from));
		ColCalculation.refresh(calculation);
	}
}
