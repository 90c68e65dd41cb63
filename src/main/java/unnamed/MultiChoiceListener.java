package unnamed;

import android.content.DialogInterface;

/**
 * Keeps the shared checked-state array in step with the dialog's checkboxes.
 */
class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
        final SearchColumnsClickListener owner;
    	private final boolean[] b;

        MultiChoiceListener(SearchColumnsClickListener owner, boolean[] b) {
        	super();
            this.owner = owner;
    		this.b = b;
        }

        public void onClick(
                        DialogInterface dialog,
                        int clicked,
                        boolean selected) {
        	b[clicked] = selected;
        	
        	// Index 0 is the 'All Fields' entry. Checking any other entry clears it in the array.
        	if (clicked != 0)
        		b[0] = false;
        	
        }
        
}
