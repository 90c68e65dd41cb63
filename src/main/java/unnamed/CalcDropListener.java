package unnamed;

import com.lorberia.c.ColCalculation;

/**
 * Moves a dragged token of the equation to where it was dropped.
 */
public class CalcDropListener implements RowDropListener {
	final ColCalculation calculation;

	public CalcDropListener(ColCalculation calculation) {
		this.calculation = calculation;
	}

	@Override
	public void dropRow(int from, int to) {
		// clamp the drop target to the list bounds, as ColumnDragListener does
		to = Math.max(Math.min(to, AppHelper.getEditedMathItems().size() - 1), 0);
		AppHelper.getEditedMathItems().add(to, AppHelper.getEditedMathItems().remove(from));
		ColCalculation.refresh(calculation);
	}
}
