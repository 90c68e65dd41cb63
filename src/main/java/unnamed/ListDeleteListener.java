/*
 * On confirm, marks the current list deleted, clears the selected list, closes the screen and
 * shows a "List deleted." toast.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorberia.c.ListDetail;

public class ListDeleteListener implements
DialogInterface.OnClickListener {

	final ListDetail listDetail;

	public ListDeleteListener(ListDetail listDetail) {
		this.listDetail = listDetail;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ListDetail.getCurrentList(listDetail).markDeleted();
		AppHelper.setSelectedList(null);
		this.listDetail.finish();
		StringUtils.showToast("List deleted.", false);
	}

}
