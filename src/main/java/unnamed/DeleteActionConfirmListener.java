package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.Things;

public class DeleteActionConfirmListener implements DialogInterface.OnClickListener {
    
        final Things things;
        private final int action;
        public DeleteActionConfirmListener(Things things, int action) {
            this.things = things;
		    this.action = action;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int button) {
			// Acts on the action fixed at construction; the clicked button value is ignored.
			Things.runDialogAction(things, action);
		}

	}
