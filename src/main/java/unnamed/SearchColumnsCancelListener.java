/*
 * Cancel button of the search-columns dialog: dismisses it and leaves the current list's pending
 * column list untouched; the owner reference goes unused.
 */
package unnamed;

import android.content.DialogInterface;

class SearchColumnsCancelListener implements DialogInterface.OnClickListener
{
        final SearchColumnsClickListener owner;

        SearchColumnsCancelListener(SearchColumnsClickListener owner) {
        	super();
            this.owner = owner;
        }

        public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
        }
        
     }
