/*
 * Builds and shows a multi-choice dialog for choosing which columns a search covers. Item 0 is an
 * all-columns choice. Each later item is one column of the current list, preselected when its
 * columnar id is in the list's pending list. The same selected array goes to both the choice
 * listener and the OK listener, which applies it to the target text view.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.lorberia.c.Things;

import java.util.ArrayList;

public class SearchColumnsClickListener implements View.OnClickListener {
	final Things things;
	private final TextView target;
	public SearchColumnsClickListener(Things things, TextView target) {
		this.things = things;
		this.target = target;
	}

	@Override
	public void onClick(View view) {
		String[] options = new String[Things.getCurrentList(things).getColumns()
				.size() + 1];
		boolean[] selected = new boolean[options.length];
		options[0] = "ALL COLUMNS"; //$NON-NLS-1$
		// The all-columns choice starts ticked exactly when no single column is pending.
		selected[0] = Things.getCurrentList(things).getPendingList().isEmpty();
		int i = 1;
		for (ColumnRecord columnRecord : (ArrayList<ColumnRecord>) Things.getCurrentList(things).getColumns()) {
			options[i] = columnRecord.getTitle();
			selected[i] = Things.getCurrentList(things)
					.getPendingList()
					.contains(columnRecord.getColumnarId());
			i++;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(things);
		builder.setTitle("Search Columns")
				.setMultiChoiceItems(options, selected,
						new MultiChoiceListener(this, selected))
				.setPositiveButton("OK",
						new ApplySelectionListener(this, selected, target))
				.setNegativeButton("Cancel", new SearchColumnsCancelListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
