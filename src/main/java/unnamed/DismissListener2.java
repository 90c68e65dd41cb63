package unnamed;

import android.content.DialogInterface;

/**
 * Only closes the dialog. The owner is kept but not used here.
 */
class DismissListener2 implements DialogInterface.OnClickListener
{
        final SearchColumnsClickListener owner;

        DismissListener2(SearchColumnsClickListener owner) {
        	super();
            this.owner = owner;
        }

        public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
        }
        
     }
