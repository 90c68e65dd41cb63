/*
 * Spinner listener that turns the shown item blue and records the choice as the column's pending
 * value.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

	final MappingAdapter adapter;
	private final ColumnRecord column;

	SpinnerSelectionListener(MappingAdapter adapter, ColumnRecord column) {
		this.adapter = adapter;
		this.column = column;
	}

	public void onItemSelected(AdapterView parent, View view, int position, long id){

		TextView textView = (TextView) parent.getChildAt(0); 
		textView.setTextColor(Color.BLUE);

		// Id 0 stores null. Id n stores the column_i of columns entry n-1, e.g. id 2 uses index 1.
		column.setPending(id == 0 ? null : ((ColumnRecord) adapter.columns.get((int) id - 1)).getColumnI());
	}

	public void onNothingSelected(AdapterView parent) {
		// Do nothing.
	}
}
