package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.Things;

public class SelectItemListener implements DialogInterface.OnClickListener {
    
        final Things things;
        private final int index;
        public SelectItemListener(Things things, int index) {
            this.things = things;
		    this.index = index;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int button) {
			// Acts on the index fixed at construction; the clicked button value is ignored.
			Things.runDialogAction(things, index);
		}

	}
