/*
 * OK button of the wrong-passcode alert: reshows action dialog 10 through the parent
 * ListUnlockListener's Things, so the passcode can be typed again.
 */
package unnamed;

import android.content.DialogInterface;

class ListUnlockRetryListener implements DialogInterface.OnClickListener
{
        final ListUnlockListener parent;

        ListUnlockRetryListener(ListUnlockListener parent) {
        	super();
            this.parent = parent;
        }

        public void onClick(DialogInterface dialog, int id) {
        	//retry again immediately
            parent.things.showActionDialog(10);
        }
        
     }
