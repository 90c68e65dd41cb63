package unnamed;

import android.content.DialogInterface;
import android.widget.TextView;

import com.lorberia.c.Things;

import java.util.ArrayList;

/**
 * Rebuilds the current list's selected column ids from the checkbox array when the dialog is
 * confirmed.
 */
class ApplySelectionListener implements DialogInterface.OnClickListener
{
        final SearchColumnsClickListener owner;
    	private final boolean[] checked;
    	private final TextView label;

        ApplySelectionListener(SearchColumnsClickListener owner, boolean[] checked, TextView label) {
        	super();
            this.owner = owner;
    		this.checked = checked;
            this.label = label;
        }

        public void onClick(DialogInterface dialog, int id) {
			Things.getCurrentList(owner.things).getPendingList().clear();
               
			//if the 'All Fields' option was chosen, we will clear the selection and perform search against all columns
			boolean all_columns = checked[0];
			
			// checked is offset by one because checked[0] is 'All Fields'. Column k is read from checked[k+1], so checked
			// needs one more entry than there are columns.
			int i=1;
			
			for (ColumnRecord header : (ArrayList<ColumnRecord>)Things.getCurrentList(owner.things).getColumns()) {

				// When 'All Fields' is checked, nothing is added and the selection stays empty.
				if (!(all_columns) && checked[i]) {
    
					Things.getCurrentList(owner.things).getPendingList().add(header.getColumnarId());
    
				}
    
				i++;
    
			}

			//if every column is selected, clear the selection so the search runs against all columns
			
			if (Things.getCurrentList(owner.things).getPendingList().size() == Things.getCurrentList(owner.things).getColumns().size()) {
    
				Things.getCurrentList(owner.things).getPendingList().clear();
			}
			
			// Updates the label to describe the new selection.
			label.setText(Things.describeSearchColumns(owner.things));

			dialog.dismiss();
     
     	}
     
     }
