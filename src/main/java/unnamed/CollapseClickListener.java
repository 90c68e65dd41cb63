/*
 * Handles a tap on a list's expand icon by writing its collapsed flag through StringUtils.toFlag,
 * then rebuilding and redrawing the adapter's flat list.
 */
package unnamed;

import android.view.View;

class CollapseClickListener implements View.OnClickListener {
	    
	private final TodoList item;
	final ListTreeAdapter adapter;
	
	CollapseClickListener(ListTreeAdapter adapter, TodoList item) {
		this.adapter = adapter;
		this.item = item;
	}
	
	public void onClick(View view) {
		
   	    // The flag must be stored before refreshItems runs, because refreshItems reads it to
   	    // decide whether to descend; the rebuild also clears the highlighted row.
   	    item.updateValues(null,  new String[] { 
   			                   "collapsed_flag=" + StringUtils.toFlag(item.getCollapsedFlag())});			  

        // Rebuild the indented list of Lists
        adapter.refreshItems();
        adapter.listView.invalidateViews();

	}
	
}
