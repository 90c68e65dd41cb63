/*
 * Dialog click handler that applies one checked value to every item record in the current list. If
 * either sort option is the checked flag, it re-sorts the list. It then refreshes the screen and
 * cancels the dialog. The current list is fetched again through Things at each step rather than
 * kept in a local.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lorberia.c.Things;

import java.util.ArrayList;

// sets the checked flag of every item (option 0 checks, any other option unchecks)
public class CheckUncheckAllListener implements DialogInterface.OnClickListener {
	final Things things;
	public CheckUncheckAllListener(Things things) {
		this.things = things;
	}
	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Entries that are not ItemRecord instances are skipped, so only item records get the
		// checked_flag update.
		for (ListEntry listEntry : (ArrayList<ListEntry>) Things.getCurrentList(things).getThings())
			if (listEntry instanceof ItemRecord)
				((ItemRecord) listEntry)
						.updateValues(
								Things.getCurrentList(things),
								id == 0 ? new String[] { "checked_flag=1" } //$NON-NLS-1$
										: new String[] { "checked_flag=0" }, //$NON-NLS-1$
								false);
		// Checking items changes their order only when a sort key is checkedFlag, so the toast and
		// the resort happen only in that case.
		if (Things.getCurrentList(things).getSortOption1().equals("checkedFlag") //$NON-NLS-1$
				|| Things.getCurrentList(things).getSortOption2().equals("checkedFlag")) { //$NON-NLS-1$
			Toast.makeText(
							AppHelper
									.getContext(),
							"List Sorted", //$NON-NLS-1$
							Toast.LENGTH_SHORT).show();
			Things.getCurrentList(things).resortThings(null);
		}
		things.refresh(false, true, false);
		dialog.cancel();
	}

}
