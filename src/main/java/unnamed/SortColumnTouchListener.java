/*
 * Records in things.pendingSortColumn the sort key a touched column stands for. It returns false,
 * so the touch still passes on to other handling.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.lorberia.c.Things;

public class SortColumnTouchListener implements View.OnTouchListener {
    final Things things;
	private final String columnType;
	private final ColumnRecord column;
    public SortColumnTouchListener(Things things, String columnType, ColumnRecord column) {
        this.things = things;
		this.columnType = columnType;
		this.column = column;
    }

    @Override
    public boolean onTouch(View view, MotionEvent e) {
		// Color, check, select and include columns map to fixed keys such as checkedFlag. Every
		// other type uses the column's columnar id.
		things.pendingSortColumn = columnType.equals("color") ? "color" //$NON-NLS-1$ //$NON-NLS-2$
				: columnType.equals("check") ? "checkedFlag" //$NON-NLS-1$ //$NON-NLS-2$
						: columnType.equals("select") ? "selectedFlag" //$NON-NLS-1$ //$NON-NLS-2$
								: columnType.equals("include") ? "includedFlag" //$NON-NLS-1$ //$NON-NLS-2$
										: column.getColumnarId();
		return false;
	}
}
