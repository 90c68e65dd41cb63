/*
 * An empty search string clears the search; otherwise the option flags are copied and the list is
 * refreshed with the new filter. The state lives in AppHelper's static fields, so it outlasts this
 * dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorberia.R;
import com.lorberia.c.Things;

/**
 * Copies the search dialog's text and option checkboxes into AppHelper, then refreshes the
 * list.
 */
public class SearchClickListener implements DialogInterface.OnClickListener {
	
	final Things things;
	
	private final View dialogView;

	public SearchClickListener(Things things, View dialogView) {
		
		this.things = things;
		
		this.dialogView = dialogView;
	
	}

	public void onClick(DialogInterface dialog, int id) {
		
		AppHelper.searchText = ((EditText)dialogView.findViewById(R.id.searchString))
				.getText().toString();

		// An empty string resets the search without reading the checkboxes, so the option flags in
		// AppHelper keep their previous values.
		if (AppHelper.searchText.equals("")) {
			Things.resetSearch(things);
			
		} else {

			AppHelper.searchChildren = ((CheckBox)dialogView
					.findViewById(R.id.search_include_sublists_flag)).isChecked();

			AppHelper.ignoreCase = ((CheckBox) dialogView
					.findViewById(R.id.search_ignore_case_flag)).isChecked();

			AppHelper.matchWhole = ((CheckBox) dialogView
					.findViewById(R.id.search_full_word_flag)).isChecked();

			AppHelper.matchPrefix = ((CheckBox) dialogView
					.findViewById(R.id.search_starts_with_flag))
					.isChecked();
			
			AppHelper.matchSuffix = ((CheckBox) dialogView
					.findViewById(R.id.search_ends_with_flag))
					.isChecked();
			
			AppHelper.negateMatch = ((CheckBox) dialogView
					.findViewById(R.id.search_not_equal_flag))
					.isChecked();
			
			// refresh to bring the new filter results
			things.refresh(false, true, true);
		}
		// Reached from both branches, so the dialog always closes.
		dialog.dismiss();
	}
}
