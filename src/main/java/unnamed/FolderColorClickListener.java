/*
 * Forwards a click on a row's radio button to the adapter's selectColor, using the position fixed
 * when the row was built.
 */
package unnamed;

import android.view.View;

class FolderColorClickListener implements View.OnClickListener {

	private final int selection;
	final FolderColorAdapter adapter;
	
	FolderColorClickListener(FolderColorAdapter adapter, int selection) {
		this.adapter = adapter;
		this.selection = selection;
	}
	
	@Override
	public void onClick(View view) {
		adapter.selectColor(selection);
	}

}
