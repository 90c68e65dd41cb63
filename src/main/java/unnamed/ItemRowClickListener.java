/*
 * Passes a click on a whole color row to selectColor, which matches what the row's radio button
 * does.
 */
package unnamed;

import android.view.View;

class ItemRowClickListener implements View.OnClickListener {
    
	private final int selection;
	final ItemColorAdapter adapter;
	
	ItemRowClickListener(ItemColorAdapter adapter, int selection) {
		this.adapter = adapter;
		this.selection = selection;
	}
	
	@Override
	public void onClick(View view) {
		adapter.selectColor(selection);
	}

}
