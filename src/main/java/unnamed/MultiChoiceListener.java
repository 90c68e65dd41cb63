/*
 * Records each tick of the search-columns dialog into the checked array that
 * ApplySelectionListener later reads. Ticking or unticking any column entry clears entry 0, 'All
 * Fields'.
 */
package unnamed;

import android.content.DialogInterface;

class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
        final SearchColumnsClickListener owner;
    	private final boolean[] checked;

        MultiChoiceListener(SearchColumnsClickListener owner, boolean[] checked) {
        	super();
            this.owner = owner;
    		this.checked = checked;
        }

        public void onClick(
                        DialogInterface dialog,
                        int clicked,
                        boolean selected) {
        	checked[clicked] = selected;
        	
        	if (clicked != 0)
        		checked[0] = false;
        	
        }
        
}
