/*
 * Passes a click on a row's radio button to ItemColorAdapter.selectColor, with the row position
 * captured at construction.
 */
package unnamed;

import android.view.View;

class ItemColorClickListener implements View.OnClickListener {
    
	private final int selection;
	final ItemColorAdapter adapter;
	
	ItemColorClickListener(ItemColorAdapter adapter, int selection) {
		this.adapter = adapter;
		this.selection = selection;
	}
	
	@Override
	public void onClick(View view) {
		adapter.selectColor(selection);
	}

}
