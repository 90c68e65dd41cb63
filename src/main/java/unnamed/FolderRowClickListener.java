/*
 * Forwards a click anywhere on a color row to selectColor, so the row and its radio button act the
 * same.
 */
package unnamed;

import android.view.View;

class FolderRowClickListener implements View.OnClickListener {
	
	private final int selection;
	final FolderColorAdapter adapter;
	
	FolderRowClickListener(FolderColorAdapter adapter, int selection) {
		this.adapter = adapter;
		this.selection = selection;
	}

	@Override
	public void onClick(View view) {
		adapter.selectColor(selection);
	}
}
