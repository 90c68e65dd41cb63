package unnamed;

import android.view.View;

/**
 * Handles a tap on a tree row.
 */
class RowClickListener implements View.OnClickListener {
	    
	private final int position;
	private final TodoList item;
	final ListTreeAdapter adapter;
	
	RowClickListener(ListTreeAdapter adapter, int position, TodoList item) {
		this.adapter = adapter;
		this.position = position;
		this.item = item;
	}
	
	public void onClick(View view) {
	        // Change the highlight color
	        adapter.selectedPosition = position;
	        adapter.listView.invalidateViews();
	        // Locked lists are refused only outside mode 0. Dirty lists are refused in every
	        // mode.
	        if (adapter.mode != 0 && item.isLocked()) {
	        	StringUtils.showToast("List is locked and so cannot be selected.", false);
	        } else if (item.isDirty()) {
	        	StringUtils.showToast("List is a sublist of a locked list and so cannot be selected.", false);
	        } else {
	        	adapter.chooseList(item);
	        }
	}
	
}
