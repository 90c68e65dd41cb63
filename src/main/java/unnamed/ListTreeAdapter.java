package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorberia.R;
import com.lorberia.c.ListDetail;
import com.lorberia.c.Things;

import java.util.ArrayList;

public class ListTreeAdapter extends BaseAdapter {
	private ArrayList visibleItems;
 	Context context; 
 	/**
 	 * Sets the behavior: 0 opens a list, 1 and 2 transfer the selected items with the mode passed
 	 * through, and 3 applies the list; refreshItems adds a root entry only for modes 0 to 2.
 	 */
 	int mode;
 	TodoList currentList;
 	ListView listView;
 	/**
 	 * -1 means no row is highlighted; refreshItems resets it to -1 because positions shift when
 	 * the tree is rebuilt.
 	 */
 	int selectedPosition = -1;
 	private LinearLayout rowLayout;
    Dialog dialog;
 	
 	public ListTreeAdapter(Context context, Dialog dialog, TodoList currentList, ListView listView, int mode) {
 		this.context = context;
 		this.dialog = dialog;
 		this.currentList = currentList;
 		this.listView = listView;
 		this.mode = mode;
 	    visibleItems = new ArrayList();
 	    refreshItems();
 	}
 	
 	/**
 	 * The flat list is a snapshot, so this must run again after any change to included or
 	 * collapsed flags, and callers then invalidate the list view.
 	 */
 	public void refreshItems() {
 		selectedPosition = -1;
 		visibleItems.clear();
 		
		switch (mode) {
		  case 0:
			 TodoList homeList = new TodoList("0");
			 homeList.setTitle("LIST MASTER HOME");
			 visibleItems.add(homeList);
			 break;
	   case 1:	
			 TodoList copyRoot = new TodoList("0");
			 visibleItems.add(copyRoot);
			 break;
		  case 2:
			 TodoList moveRoot = new TodoList("0");
			 visibleItems.add(moveRoot);
			 break;
		}
  	
  	    addVisibleItems(AppHelper.getHomeThings(), 0);
  	    
	}
 	
 	/**
 	 * Adds entries in pre-order, so each list is followed by its visible descendants: a home
 	 * holding expanded A with child B, then C, gives root, A at 0, B at 1, C at 0. Non-list
 	 * entries, and lists whose included flag is not "1", are skipped along with their subtrees.
 	 */
 	private void addVisibleItems(ArrayList listItems, int depth) {
  	    for (ListEntry item : (ArrayList<ListEntry>) listItems) {
  	    	if (item instanceof TodoList == false) {
              continue;		
  	    	}
  	    	TodoList listItem = (TodoList) item;
  	      	if ("1".equals(listItem.getIncludedFlag())) {
  	      		if (listItem != currentList) {
  	      		   // currentList is left as it is; every other shown list has its things loaded,
  	      		   // and the recursion below reads them through getThings.
  	      		   listItem.loadThings(false, false);
  	      		}

 	      		listItem.setDepth(depth);
  	      		visibleItems.add(listItem);

  	      		// descend into expanded lists
  	      		if ("0".equals(listItem.getCollapsedFlag())) {
  	    	         addVisibleItems(listItem.getThings(), depth+1);		
  	      		}
  	        }
  	   }
   }



 	

	@Override
	public int getCount() {
		return visibleItems.size();
	}
	
	public ListEntry getEntry(int position) {
		return (ListEntry) visibleItems.get(position);
	}
	

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}
	

	@Override
	public long getItemId(int position) {
		return position;
	}


	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Every entry is cast to TodoList, which holds because addVisibleItems adds nothing
		// else.
		TodoList list = (TodoList) visibleItems.get(position);
		
		View view = inflater.inflate(R.layout.list_row, null);
		
		rowLayout = (LinearLayout) view.findViewById(R.id.listRowLayout);
		
		// The stored selection is drawn as a background color; RowClickListener sets it and
		// invalidates the views.
		rowLayout.setBackgroundColor((position == selectedPosition) ? AppHelper.selectedColor : Color.WHITE);
		
   	    if (!list.isUnsaved()) {
			ImageView expand = (ImageView) rowLayout.findViewById(R.id.open_close_image);
		    expand.setImageResource( 
		        ("1".equals(list.getCollapsedFlag())) ? R.drawable.ic_btn_round_more_closed : R.drawable.ic_btn_round_more_open);
			expand.setAdjustViewBounds(true);
			// The indent grows 20 dp per level from a 10 dp base, so depth 2 gives 50 dp.
			expand.setPadding(StringUtils.dpToPx((list.getDepth()*20) + 10), 0, 0, 0);
			if (list.hasLists()) {
		       expand.setOnClickListener(new CollapseClickListener(this, list));
			} else {
		  	   // INVISIBLE keeps the icon's space, so the titles of lists without sublists line up
		  	   // with siblings that have the control.
		  	   expand.setVisibility(View.INVISIBLE);
			}	
		}
		
		TextView titleView = (TextView) rowLayout.findViewById(R.id.list_title);
        titleView.setText(list.getTitle());
		
      	titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, StringUtils.spToPx(13.0f));		
		
		// in mode 0 the current list is shown in a subdued color
		titleView.setTextColor((mode == 0) ? (list.getId().equals(currentList.getId()) ? Color.GRAY : ((position == selectedPosition) ? Color.BLACK : Color.BLACK)) : ((position == selectedPosition) ? Color.BLACK : Color.BLACK)); 

		titleView.setMaxLines(1);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setHeight(StringUtils.dpToPx(47));

   	    if (!list.isUnsaved()) {
        	TextView statsView = (TextView) rowLayout.findViewById(R.id.stats);
			statsView.setText(list.getCountText());
			statsView.setTypeface(null, Typeface.BOLD);
			statsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, StringUtils.spToPx(11.0f));
			statsView.setTextColor(Color.GRAY); 
			statsView.setMaxLines(1);
			statsView.setEllipsize(TextUtils.TruncateAt.END);
		}

      	rowLayout.setOnClickListener(new RowClickListener(this, position, list));
		
		return rowLayout;

	}

	/**
	 * Called by RowClickListener after its lock checks. needsMapping stays false unless a transfer
	 * in mode 1 or 2 returns false; in every other case the picker dialog is closed at the end.
	 */
	void chooseList(TodoList list) {
	    boolean needsMapping = false;

		switch(mode) {
		   case 0:
		      // In mode 0, tapping the current list opens nothing and just closes the dialog.
		      if (!list.getId().equals(currentList.getId())) {
		         ((Things) context).openChildList(list);
		      }		  
			  break;
		   case 1:
			  // This call passes false; after the user confirms the mapping, ConfirmClickListener
			  // repeats it with true.
			  needsMapping = !((Things) context).transferSelected(list, mode, false);
			  break;
		   case 2:			  
			  needsMapping = !((Things) context).transferSelected(list, mode, false);
			  break;
		   case 3:
			  ((ListDetail) context).applyList(list);
			  break;
		}
		
		if (needsMapping) {
		    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View dialogView = inflater.inflate(R.layout.lists, null);

	        // Get reference to ListView holder
	        ListView dstColListView = (ListView) dialogView.findViewById(R.id.listView); 

	        AlertDialog.Builder builder = new AlertDialog.Builder(context);
		    builder.setView(dialogView)
			         .setPositiveButton("OK", new ConfirmClickListener(this, list))
			         .setNegativeButton("Cancel", new CancelClickListener(this));
		
			AlertDialog alert = builder.create();
			alert.setTitle("Map Columns");

			// The target's columns are loaded before the adapter is built, so MappingAdapter gets
			// them alongside the current list's columns.
			list.loadColumns();
			
			dstColListView.setAdapter(new MappingAdapter(context, list.getColumns(), currentList.getColumns()));

			// The picker dialog stays open behind the mapping dialog: OK closes it, and Cancel
			// leaves it open.
			alert.show();
		} else {
			dialog.dismiss();
		}
	}
}
