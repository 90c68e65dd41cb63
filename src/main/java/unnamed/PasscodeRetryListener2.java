package unnamed;

import android.content.DialogInterface;

/**
 * Reopens action dialog 10 so the passcode can be entered again.
 */
class PasscodeRetryListener2 implements DialogInterface.OnClickListener
{
        final PasscodeClickListener2 parent;

        PasscodeRetryListener2(PasscodeClickListener2 parent) {
        	super();
            this.parent = parent;
        }

        public void onClick(DialogInterface dialog, int id) {
        	//retry again immediately
            parent.things.showActionDialog(10);
        }
        
     }
