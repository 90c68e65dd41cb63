/*
 * Models one LIST row as a tree node: its string fields mirror the row's columns, and it holds
 * loaded child sub-lists and items in things and its ColumnRecords in columns. loadFromMap fills
 * the fields and toMap writes them back. insert, update, saveSortOrder and markDeleted write rows
 * and set the inherited action field, which buildSyncParams reads when it serialises the list for
 * the server. Sorting works through shared per-object state: sortThings sets each child's sort
 * mode, direction and column, then Collections.sort calls compareWith. The sort-option and
 * sort-column getters read slots from the loaded columns, so loadColumns must run before them.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

// An instance of this class corresponds one-to-one with a record
// in the LIST table of the database.

public class TodoList extends ListActions implements ListEntry {
	/**
	 * These fields hold LIST column values as strings under the matching snake_case keys.
	 * loadFromMap fills them and toMap writes them back; flags use "1" and "0".
	 */
	private String title;
	private String password;
	private String parentId;
	private String moveListId;
	private String listId;
	private String color;
	private String sortOrder;
	
    /**
     * The getters never read these raw ids. getSortColumn1Id and getSortColumn2Id find the slot
     * from the loaded columns' posI instead.
     */
    private String sortColumn1Id;
    private String sortColumn2Id;
    /**
     * Holds a sort mode name, "-1", or "" when a column holds the slot through its sortI. See
     * updateSortOption and resolveSortOption.
     */
    private String sortOption1;
    private String sortOption2;
    /**
     * compareWith treats "a" as ascending, and any other value reverses the order.
     */
    private String sortDir1;
    private String sortDir2;
    /**
     * getNumPosShown parses these with Integer.parseInt, so they must hold whole numbers.
     */
    private String numPosShownPort;
    private String numPosShownLand;
    private String newThingPlacement;
    private String checkableFlag;
    private String dueDateFlag;
    private String includedFlag;
    private String totalRowFlag;
    private String freezeTotalRowFlag;
    private String rowHeight;
    private String deleteCheckedFlag;
    private String collapsedFlag;
    private String totalCheckedFlag;
    private String totalUncheckedFlag;
    private String itemColor;
    private String itemTextColor;
    private String altColor;
    private String altTextColor;
    private String font;

    /**
     * loadFromMap and toMap don't read or write badgeFlag, indexFlag, longPressFlag,
     * shrinkFontFlag, totalSublistsFlag or strikethroughCheckedFlag. buildSyncParams sends them
     * with whatever values they hold.
     */
    private String colorFlag;
    private String shrinkFontFlag;
    private String longPressFlag;
    private String totalSublistsFlag;
    private String badgeFlag;
	private String indexFlag;
    private String strikethroughCheckedFlag;
	
	/**
	 * loadThings sets this only when called with withItems true and loadAll false. It then holds
	 * the count of excluded items plus excluded sub-lists.
	 */
	public int hiddenCount = 0;
    private Vector pendingList = new Vector();

    /**
     * Holds the last map this list was loaded from or built into. loadFromMap stores the caller's
     * map object itself, and toMap and update replace or refill it.
     */
    private HashMap fieldValues = new HashMap();
	private ArrayList things = new ArrayList();
	/**
	 * Holds ColumnRecords in sort_order, filled by loadColumns. The sort-option and sort-column
	 * getters and setters scan it.
	 */
	private ArrayList columns = new ArrayList();
	private int itemCount = 0;
	private int checkedItemCount = 0;
    /**
     * This flag lives only in memory; toMap and update don't write it.
     */
    private String selectedFlag;
	/**
	 * loadThings sets each loaded sub-list's dirty flag to whether this parent list is locked.
	 */
	private boolean dirty = false;
	/**
	 * Per-comparison state that sortThings sets on every thing before it sorts. loadFromMap resets
	 * it to no column, mode "" and direction "a".
	 */
	private ColumnRecord sortColumn;
	private String sortMode;
	private String sortDirection;
	private int depth;

	@Override
	public int compareTo(Object o) {
		// Collections.sort(things) reaches compareWith through this cast. An element that isn't a
		// ListEntry throws ClassCastException.
		return compareWith((ListEntry) o);
	}

	/**
	 * Every field stays null here. applyDefaults fills only part of them.
	 */
	public TodoList() { }
	
	// Constructs a TodoList from the database.
	// Populates fields with values in row of LIST table.
	public TodoList(String listId) {
		// The id must be set first, because loadFromDb queries by it.
		this.listId = listId;
		loadFromDb();
	}
	
	public TodoList(HashMap row) {
		// The map usually comes from a query row. Keys it lacks leave their fields null.
		loadFromMap(row);
    }
	
	public boolean isUnsaved() {
		// A null id or "0" means no row exists yet. update and loadColumns do nothing in that
		// case.
		return this.listId==null||this.listId.equals("0");
	}

	// Build the string sent to the server for this list
    public String buildSyncParams(String remoteListId) {
        // For a deleted list that never got a server id, this returns "" and nothing is sent. A
        // deleted list that has a server id sends only its ids and action. Any other list sends
        // every setting.
        String xml = "";
        xml += XmlHelper.xmlKeyElement("source_id",listId);
        // source_id carries the local id, and list_id the server's.
        xml += XmlHelper.xmlKeyElement("list_id",serverId);
        if(!this.action.equals("del")){
        	xml += XmlHelper.xmlKeyElement("parent_list_id",remoteListId);
            xml += XmlHelper.xmlKeyElement("title",this.title);
            xml += XmlHelper.xmlKeyElement("password",this.password);
            xml += XmlHelper.xmlKeyElement("new_thing_placement",this.newThingPlacement);
            xml += XmlHelper.xmlKeyElement("color",this.color);
            xml += XmlHelper.xmlKeyElement("checkable_flag",this.checkableFlag);
            xml += XmlHelper.xmlKeyElement("badge_flag",this.badgeFlag);
            xml += XmlHelper.xmlKeyElement("index_flag",this.indexFlag);
            xml += XmlHelper.xmlKeyElement("delete_checked_flag",
                      this.deleteCheckedFlag);
            xml += XmlHelper.xmlKeyElement("total_checked_flag",
                      this.totalCheckedFlag);
            xml += XmlHelper.xmlKeyElement("total_unchecked_flag",
                      this.totalUncheckedFlag);
            xml += XmlHelper.xmlKeyElement("collapsed_flag",this.collapsedFlag);
            xml += XmlHelper.xmlKeyElement("due_date_flag",this.dueDateFlag);
            xml += XmlHelper.xmlKeyElement("color_flag",this.colorFlag);
            xml += XmlHelper.xmlKeyElement("long_press_flag",
                      this.longPressFlag);
            xml += XmlHelper.xmlKeyElement("shrink_font_flag",
                      this.shrinkFontFlag);
            xml += XmlHelper.xmlKeyElement("total_sublists_flag",
                      this.totalSublistsFlag);
            xml += XmlHelper.xmlKeyElement("sort_option_1",
                      StringUtils.toStr(this.sortOption1));
            xml += XmlHelper.xmlKeyElement("sort_dir_1",this.sortDir1);
            xml += XmlHelper.xmlKeyElement("sort_option_2",
                      StringUtils.toStr(this.sortOption2));
            xml += XmlHelper.xmlKeyElement("sort_dir_2",this.sortDir2);
            xml += XmlHelper.xmlKeyElement("num_pos_shown_port",
                      this.numPosShownPort);
            xml += XmlHelper.xmlKeyElement("num_pos_shown_land",
                      this.numPosShownLand);
            xml += XmlHelper.xmlKeyElement("included_flag",
                      this.includedFlag);
            xml += XmlHelper.xmlKeyElement("total_row_flag",this.totalRowFlag);
            xml += XmlHelper.xmlKeyElement("freeze_total_row_flag",
                      this.freezeTotalRowFlag);
            xml += XmlHelper.xmlKeyElement("row_height",this.rowHeight);
            xml += XmlHelper.xmlKeyElement("alt_color",this.altColor);
            xml += XmlHelper.xmlKeyElement("alt_text_color",this.altTextColor);
            xml += XmlHelper.xmlKeyElement("font",this.font);
            xml += XmlHelper.xmlKeyElement("strikethrough_checked_flag",
                      this.strikethroughCheckedFlag);
            xml += XmlHelper.xmlKeyElement("item_color",this.itemColor);
            xml += XmlHelper.xmlKeyElement("item_text_color",
                      this.itemTextColor);
            xml += XmlHelper.xmlKeyElement("sort_order",this.sortOrder);
            xml += XmlHelper.xmlKeyElement("move_list_id",resolveMoveListId());
            // A list whose serverId is still "" goes out as "add", whatever its local action.
            // insert writes server_id as '' for this reason.
            xml += XmlHelper.xmlKeyElement("action",
                      this.serverId.equals("")?"add":this.action);
        }else if(!serverId.equals("")){
            xml += XmlHelper.xmlKeyElement("action",this.action);
        }else{
            return "";
        }
        return XmlHelper.xmlElementWithEscape("hashtable",xml, false);
    }

    // Return true if there is no move target or the list specified by
    // moveListId has a server id
	public Boolean hasMoveTarget() {
    	// "-1" means no move target. Otherwise findRecord loads the target list, and the result is
    	// true only when that list has a non-empty server id.
    	if(moveListId.equals("-1"))
            return true;
        TodoList list = (TodoList)ListActions.findRecord(moveListId, "list_id", "list");
        return !list.getServerId().isEmpty();
    }

    // Return the serverId of the list specified by moveListId, or "-1" if
    // that list has no server id or if moveListId == "-1"
	private String resolveMoveListId() {
    	// Example: moveListId "7" whose list has serverId "42" gives "42". If that list's serverId
    	// is "", the result is "-1".
    	String id;
    	if(this.moveListId.equals("-1"))
            id="-1";
        else {
            TodoList tList=(TodoList) ListActions.findRecord(moveListId,"list_id", "list"); 
            if(!tList.getServerId().isEmpty())
                id=tList.getServerId();
            else
                id="-1";
        }
        return id;
    }

	// Populate fields with values in row of LIST table where list_id matches
	// this.listId
	public void loadFromDb() {
		// LIMIT 1 together with StringUtils.firstMap picks one row. loadFromMap then replaces
		// every mirrored field, including listId.
		String sql="SELECT * FROM list WHERE list_id='"+ DatabaseHelper.quote(this.listId)+ "' LIMIT 1";
		ArrayList list = DatabaseHelper.query(sql);
		loadFromMap(StringUtils.firstMap(list));
	}

	// Inserts this list and adds it to the parent's things
	public void create(TodoList parentList) {
		// Passing child=true also places the new list among parentList's loaded things.
		insert(parentList, true);
	}
	
	// If the parent is null, the sort order is "0"
	@Override
	public void insert(TodoList parentList, boolean child) {
		// Inserts a new LIST row from the current fields and takes its id. create and moveUnder
		// both use it; moveUnder passes child=false, so the parent's loaded things stay as they
		// are. The display defaults below are forced on every insert, but a due-date flag already
		// set is kept.
		this.includedFlag = "1";
		this.colorFlag = "1";
		this.dueDateFlag = StringUtils.orDefault(this.dueDateFlag, "0");
		this.font = "HelveticaNeue-Bold";
		this.altTextColor = "000000000";
		this.itemColor = "255255255";
		this.itemTextColor = "000000000";
		if (parentList == null) {
			this.sortOrder = "0";
		} else {
			// A list placed at the top gets "0" here and its real position from repositionThing
			// once it is added; otherwise DatabaseHelper.nextSortOrder supplies it.
			this.sortOrder = parentList.getNewThingPlacement().equals("top") ? "0": DatabaseHelper.nextSortOrder(parentList.getId());
		}
		// Marks the new row as set. saveSortOrder keeps this action rather than changing it to
		// upd.
		this.action = "set";
		
		final String sql = "insert into list (" +
		"parent_list_id,sort_option_1,sort_option_2," +
		"title,sort_dir_1,sort_dir_2,num_pos_shown_port," +
		"num_pos_shown_land,new_thing_placement,color," +
		"checkable_flag,due_date_flag,included_flag," +
		"color_flag,password,total_row_flag," +
		"freeze_total_row_flag,row_height,delete_checked_flag," +
		"collapsed_flag,total_checked_flag,total_unchecked_flag," +
		"font, alt_text_color, item_color, item_text_color," +
		"sort_order,server_id, device_id, action" +
		") values (" + 
		"'" + DatabaseHelper.quote(this.parentId)+ "'," + 
		"'" + DatabaseHelper.quote(this.sortOption1)+ "'," + 
		"'" + DatabaseHelper.quote(this.sortOption2)+ "'," + 
		"'" + DatabaseHelper.quote(this.title) + "'," + 
		"'" + DatabaseHelper.quote(this.sortDir1) + "'," + 
		"'" + DatabaseHelper.quote(this.sortDir2) + "'," + 
		"'" + DatabaseHelper.quote(this.numPosShownPort) + "'," + 
		"'" + DatabaseHelper.quote(this.numPosShownLand) + "'," + 
		"'" + DatabaseHelper.quote(this.newThingPlacement) + "',"+ 
		"'" + DatabaseHelper.quote(this.color) + "'," + 
		"'" + DatabaseHelper.quote(this.checkableFlag) + "'," + 
		"'" + DatabaseHelper.quote(this.dueDateFlag) + "'," + 
		"'" + DatabaseHelper.quote(this.includedFlag) + "'," + 
		"'" + DatabaseHelper.quote(this.colorFlag) + "'," + 
		"'" + DatabaseHelper.quote(this.password) + "'," + 
		"'" + DatabaseHelper.quote(this.totalRowFlag) + "'," + 
		"'" + DatabaseHelper.quote(this.freezeTotalRowFlag)+ "',"+ 
		"'" + DatabaseHelper.quote(this.rowHeight) + "'," + 
		"'" + DatabaseHelper.quote(this.deleteCheckedFlag) + "'," + 
		"'" + DatabaseHelper.quote(this.collapsedFlag) + "'," + 
		"'" + DatabaseHelper.quote(this.totalCheckedFlag) + "',"+ 
		"'" + DatabaseHelper.quote(this.totalUncheckedFlag) + "'," + 
		"'" + DatabaseHelper.quote(this.font) + "'," + 
		"'" + DatabaseHelper.quote(this.altTextColor) + "'," + 
		"'" + DatabaseHelper.quote(this.itemColor) + "'," + 
		"'" + DatabaseHelper.quote(this.itemTextColor)+ "'," +
		"'" + DatabaseHelper.quote(this.sortOrder) + "'," + 
		"'','" + AppHelper.getAppId() + "'," + "'" + DatabaseHelper.quote(this.action) + "'" + 
		");";
		DatabaseHelper.query(sql);
		// From here listId is the new row's id. moveUnder loads children before calling insert
		// because its queries use the old id.
		this.listId = DatabaseHelper.lastInsertId();
		
		// When child is false or there is no parent, the parent's in-memory things are left alone.
		if(child && parentList!=null) {
			if (parentList.getNewThingPlacement().equals("top")) {
				   // At index 0, repositionThing averages 0 with the next thing's order. Example:
				   // a next order of 1 gives "0.5". With no next thing the result is 1.0.
				   parentList.getThings().add(0, this);
				   parentList.repositionThing(this);
			} else {
				parentList.getThings().add(this);
				// resortThings sorts only if the parent has a primary sort option. Otherwise the
				// appended list stays last.
				if (parentList.getNewThingPlacement().equals("sorted")) {
					parentList.resortThings(this);
				}
			}
			// In any mode but "sorted", the parent's sort options are cleared and written back
			// through update.
			if (!parentList.getNewThingPlacement().equals("sorted")) {
				parentList.clearSortOptions();
			}
		}
	}
	
	@Override
	public void updateValues(TodoList parentList, String[] valuePairs) {
		// Each pair splits at its first "=". Example: "title=A=B" sets title to "A=B". A pair
		// without "=" makes substring(0,-1) throw StringIndexOutOfBoundsException, and a repeated
		// field keeps its last value.
		HashMap fields = new HashMap(valuePairs.length);
		for(int i=0;i<valuePairs.length;i++) {
			String fieldNameAndValue = valuePairs[i];
			int equalsIndex = fieldNameAndValue.indexOf("=");
			String field = fieldNameAndValue.substring(0,equalsIndex);
			String value = fieldNameAndValue.substring(equalsIndex+1);
			fields.put(field, value);
		}
		update(parentList, fields);
	}
	
	@Override
	public void update(TodoList parentList, HashMap fields) {
		// Unsaved lists are skipped entirely, so no row is written.
		if(isUnsaved()==false){
			this.action = "upd";
			// With fields null, toMap writes every mirrored field. Otherwise only the given fields
			// are written, plus action.
			if(fields==null)
				toMap();
			else {
				fieldValues.clear();
				fieldValues.putAll(fields);
				fieldValues.put("action", this.action);
			}
			String assignments="";
			Iterator keys = fieldValues.keySet().iterator();
			while(keys.hasNext()) {
				String key = (String)keys.next();
				assignments += DatabaseHelper.assignment(key, fieldValues.get(key));
			}
			// Drops the last character of the joined assignments before they go into the SQL.
			assignments = StringUtils.removeLastChar(assignments);
			final String sql = "UPDATE list set "+ assignments + " where list_id='" + DatabaseHelper.quote(this.listId) + "'";
			DatabaseHelper.query(sql);
			// this.checkableFlag still holds the old value here, because the new fields are loaded
			// only below. When checking goes from "1" to another value, every checked, undeleted
			// item in the list is unchecked and marked upd.
			if(fieldValues.containsKey("checkable_flag") && !this.checkableFlag.equals(fieldValues.get("checkable_flag")) && this.checkableFlag.equals("1")) {
				DatabaseHelper.query("UPDATE item set checked_flag='0' , action='upd' where list_id='" + DatabaseHelper.quote(this.listId) + "' and checked_flag='1' and action<>'del'");
			}
			// Overlays the written fields on a fresh toMap, then reloads, so the in-memory fields
			// match the row. The reload also resets the sort state.
			if(fields != null) {
				toMap();
				fieldValues.putAll(fields);
				loadFromMap(fieldValues);
			}
			if(parentList!=null) {
				// Only a parent with a primary sort option is re-sorted to place this list among
				// its siblings.
				if (!parentList.getSortOption1().equals("")) {
					parentList.resortThings(this);
				}
			}
		}
	}

	@Override
	public void markDeleted() {
		// loadAll=true includes hidden sub-lists. withItems=false skips item objects, because the
		// next query marks all of this list's items at once.
		loadThings(true, false);
		loadColumns();
		DatabaseHelper.query("UPDATE list set action='del' where list_id='" + DatabaseHelper.quote(this.listId) + "'");
		DatabaseHelper.query("UPDATE item set action='del' where list_id='" + DatabaseHelper.quote(this.listId) + "'");
		// Each column is marked deleted, then each loaded sub-list recurses, so the whole subtree
		// is marked depth-first.
		for(Iterator i=columns.iterator();i.hasNext();) {
			ColumnRecord c = (ColumnRecord) i.next();
			c.markDeleted();
		}
		for(Iterator i=things.iterator();i.hasNext();) {
			ListEntry t = (ListEntry) i.next();
			if(t instanceof TodoList) {
				t.markDeleted();
			}
		}
	}
	
	/**
	 * Sets the fields in memory only; it writes nothing to the database.
	 */
	public void applyDefaults(){	// Sets default settings for list
		newThingPlacement = "sorted";
		rowHeight = "47";
		collapsedFlag = "0";
		checkableFlag = "0";
		includedFlag = "1";
		sortDir1 = "a";
		numPosShownPort = "2";
		numPosShownLand = "4";
		depth = 0;
		dueDateFlag = "0";
		color = "C";
		sortColumn1Id = "-1";
		sortColumn2Id = "-1";
		sortOption1 = "";
		sortOption2 = "";
	}

	public void compactColumns() {
		// Closes gaps in column_i so that live columns number 0 to n-1, and moves item values with
		// them. Example: 0,2,5 becomes 0,1,2, with item column_2 copied to column_1 and column_5
		// to column_2. The ascending order matters: column_2 is copied away and cleared before
		// column_5 is copied into it.
		int index = 0;
		ArrayList indexes = DatabaseHelper.query("select column_i from columnar where list_id='"+ DatabaseHelper.quote(this.listId) + "' and action<>'del' order by column_i");
		for(Iterator i=indexes.iterator();i.hasNext();index++) {
			HashMap map = (HashMap) i.next();
			// Integer.parseInt throws if column_i isn't a whole number.
			int foundIndex = Integer.parseInt((String) map.get("column_i"));
			if(foundIndex>index){
				DatabaseHelper.query("UPDATE columnar set column_i=" + index + ", action='upd' where list_id='" + DatabaseHelper.quote(this.listId) + "' and column_i=" + foundIndex + " and action<>'del'");
				String copy = "UPDATE item set column_" + index + 
						"=column_" + foundIndex + ",column_" + foundIndex + 
						"='', action='upd' where list_id='" + DatabaseHelper.quote(this.listId) + "' and action<>'del'";
				DatabaseHelper.query(copy);
			}
		}
	}
	
	@Override
	public void saveSortOrder() {
        // Any action other than upd, set or del becomes upd, so the row is synced again. set and
        // upd keep their action, and del rows aren't written.
        if(!this.action.equals("upd") && !this.action.equals("set") && !
           this.action.equals("del")) {
            this.action     = "upd";
    		final String sql= "UPDATE list set sort_order='" + DatabaseHelper.quote(this.sortOrder) + "', action='upd' where list_id='" + DatabaseHelper.quote(this.listId) + "'";
    		DatabaseHelper.query(sql);		
    	}else{
    		if(!this.action.equals("del")) {
                final String sql= "UPDATE list set sort_order='" + DatabaseHelper.quote(this.sortOrder) + "' where list_id='" + DatabaseHelper.quote(this.listId) + "'";
        		DatabaseHelper.query(sql);
    		}
    	}
	}

	/**
	 * Copies this list with its columns, math and contents as new rows under parentList. Columns
	 * and things are loaded first because insert replaces listId, and the loads query by the
	 * old id. The old rows stay as they are here.
	 */
	public void moveUnder(TodoList parentList) {
		loadColumns();
		loadThings(true, true);
		insert(parentList, false);
		
		// Each column loads its math while it still belongs to the old list, then takes the new
		// listId and is inserted as a new row.
		for(Iterator i=columns.iterator();i.hasNext();) {
			ColumnRecord col = (ColumnRecord) i.next();
			col.loadMath();
			col.setListId(this.listId);
			col.insert();
		}
		
		// Math is inserted in a second pass. By then every column has its new columnarId, so
		// resolveOperand can map operands against the full list.
		for(Iterator c=columns.iterator();c.hasNext();) {
			ColumnRecord col = (ColumnRecord) c.next();
			for(Iterator m=col.getMathItems().iterator();m.hasNext();) {
				ColumnMath mathItem = (ColumnMath) m.next();
				mathItem.setColumnarId(col.getColumnarId());
				mathItem.resolveOperand(columns);
				mathItem.insert();
			}
		}
		
		// Copies items and sub-lists, recursing through moveUnder for each sub-list.
		reparentThings(things);
	}
	

	public void reparentThings(ArrayList things) {
		// Iterates a shallow clone, so the loop isn't affected by changes to the passed list while
		// it runs.
		for(Iterator i=((ArrayList) things.clone()).iterator();i.hasNext();) {
			ListEntry t = (ListEntry) i.next();
			// Items are re-inserted under this list with child=false. Sub-lists recurse through
			// moveUnder, which copies their own columns and children.
			if(t instanceof ItemRecord) {
				((ItemRecord)t).setListId(this.listId);
				((ItemRecord)t).insert(this, false);
			} else {
				((TodoList)t).setParentId(this.listId);
				((TodoList)t).moveUnder(this);
			}
		}
	}

	
	public void reorderColumns(ArrayList movedColumns) {
		// Uses the same two passes as moveUnder. Operands resolve only among movedColumns, because
		// that is the list handed to resolveOperand.
		for(Iterator i=((ArrayList) movedColumns.clone()).iterator();i.hasNext();) {
			ColumnRecord col = (ColumnRecord) i.next();
			col.loadMath();
			col.setListId(this.listId);
			col.insert();
		}

		for(Iterator i=movedColumns.iterator();i.hasNext();) {
			ColumnRecord col = (ColumnRecord) i.next();
			for(Iterator j=col.getMathItems().iterator();j.hasNext();) {
				ColumnMath op = (ColumnMath) j.next();
				op.setColumnarId(col.getColumnarId());
				op.resolveOperand(movedColumns);
				op.insert();
			}
		}		
	}
	
	
	// Set itemCount and checkedItemCount
	public void loadItemCounts() {
		// Both counts cover only included, undeleted items. getCountText turns them into text.
		itemCount = Integer.parseInt(StringUtils.getFromFirstMap("count", 
				DatabaseHelper.query("SELECT count(*) as count FROM item WHERE list_id='"+ DatabaseHelper.quote(this.listId)+ "' and included_flag=1 and action<>'del'")));
		checkedItemCount = Integer.parseInt(StringUtils.getFromFirstMap("count", 
				DatabaseHelper.query("SELECT count(*) as count FROM item WHERE list_id='"+ DatabaseHelper.quote(this.listId)+ "' and included_flag=1 and checked_flag=1 and action<>'del'")));
	}

	public String getCountText() {
		// Example: with 5 items and 2 checked, a checkable list shows "2/5" and any other shows
		// "5". With no items it shows "".
		String text = "";
		if(itemCount>0) {
			if(this.checkableFlag.equals("1"))
				text += checkedItemCount+"/";
			text += itemCount;
		}
		return text;
	}
	
	public void clearSortOptions() {
		// Clearing also frees sort slots 0 and 1 on the columns; update(null, null) then
		// writes every field.
		setSortOption1("");
		setSortOption2("");
		update(null, null);
	}

	public void loadThings(boolean loadAll, boolean withItems) {
		this.things.clear();
		// Sub-lists come first, each with its own item counts. Items follow only when withItems is
		// true.
		final ArrayList listResult = DatabaseHelper.query("SELECT * FROM list WHERE parent_list_id='"+ DatabaseHelper.quote(this.listId) + "' and action<>'del'"+ (loadAll ? "" : " and included_flag=1"));
		for(Iterator i=listResult.iterator();i.hasNext();) {
			HashMap map = (HashMap) i.next();
			TodoList subList=new TodoList(map);
			subList.loadItemCounts();
			// Each sub-list's dirty flag becomes this list's lock state.
			subList.setDirty(this.isLocked());
			this.things.add(subList);
		}
		if(withItems) {
			ArrayList itemResult = DatabaseHelper.query("SELECT * FROM item WHERE list_id='"+ DatabaseHelper.quote(this.listId) + "' and action<>'del'"+ (loadAll ? "" : " and included_flag=1"));
			for(Iterator i=itemResult.iterator();i.hasNext();) {
				HashMap map = (HashMap) i.next();
				this.things.add(new ItemRecord(map));
			}
			if(!loadAll) {
				hiddenCount = Integer.parseInt(StringUtils.getFromFirstMap("count", DatabaseHelper.query("SELECT count(*) as count FROM item WHERE list_id='"+ DatabaseHelper.quote(this.listId) + "' and included_flag=0 and action<>'del'")));
				hiddenCount += Integer.parseInt(StringUtils.getFromFirstMap("count", DatabaseHelper.query("SELECT count(*) as count FROM list WHERE parent_list_id='"+ DatabaseHelper.quote(this.listId) + "' and included_flag=0 and action<>'del'")));			
			}
			// With the options blanked, getSortOption1 and getSortOption2 fall back to any loaded
			// column holding sort slot 0 or 1. When none does, compareWith orders by sort_order
			// ascending. The saved values are then restored.
			String backupSortOption1 = sortOption1;
			String backupSortDir1 = sortDir1;
			String backupSortOption2 = sortOption2;
			sortOption1 = "";
			sortDir1 = "a";
			sortOption2 = "";
			sortThings();	// natural order
			sortOption1 = backupSortOption1;
			sortDir1 = backupSortDir1;
			sortOption2 = backupSortOption2;
		}
		// With a search active, things are replaced by the searchRows result. AppHelper.enabled is
		// false during that call, so a loadThings run inside it skips this branch. It is then set
		// back to true.
		if(AppHelper.enabled && !StringUtils.toStr(AppHelper.searchText).equals("")) {
			ArrayList filtered = new ArrayList();
			AppHelper.enabled = false;
			AppHelper.searchRows(filtered, this, true, true);
			AppHelper.enabled = true;
			things.clear();
			things.addAll(filtered);
		}
	}

	// Replaces the loaded thing with the same id by the given one
	public void replaceThing(ListEntry thing) {			
		// Looks for a loaded thing of the same kind with the same id and puts the given object at
		// that index. With no match, things stays unchanged.
		ListEntry foundThing = null;      
			ListEntry t;
			int index = 0;
			Iterator i=things.iterator();
			while(i.hasNext()) {
				t = (ListEntry)i.next();
				if(thing instanceof TodoList && t instanceof TodoList) {
					if(((TodoList)thing).getId().equals(((TodoList)t).getId())) {
						foundThing = t;
						break;
					}
				}else if(thing instanceof ItemRecord && t instanceof ItemRecord && ((ItemRecord)thing).getId().equals(((ItemRecord)t).getId())) {
					foundThing = t;
					break;
				}
				index++;
			}
		if(foundThing != null) {
			things.remove(foundThing);
			things.add(index,thing);
		}
	}

	public void loadColumns() {
		// Unsaved lists have no column rows, so columns keeps whatever it held.
		if(!isUnsaved()) {
			this.columns.clear();
			final ArrayList result = DatabaseHelper.query("SELECT * FROM columnar WHERE list_id='"+ DatabaseHelper.quote(this.listId) + "' and action<>'del' ORDER BY sort_order");
			for(Iterator i=result.iterator();i.hasNext();) {
				HashMap map = (HashMap) i.next();
				this.columns.add(new ColumnRecord(map));
			}
			
			if(!this.columns.isEmpty()) {				
				//Loop through this.columns to get the column ids so that if
				// a column has been deleted then clear this list's column
				// ids as necessary. By doing that, it keeps the reference 
				// integrity.
				Vector columnIds = new Vector();
				Iterator h=this.columns.iterator();
				while (h.hasNext()) {
				   ColumnRecord columns=(ColumnRecord)h.next();
				   columnIds.add(columns.getColumnarId());
				}
				// A sort column 1 that no longer exists is replaced by the first column, which
				// setSortColumn1Id places at position slot 0.
				if(!columnIds.contains(this.getSortColumn1Id()))
					   this.setSortColumn1Id((String)columnIds.elementAt(0));
				
				if(!columnIds.contains(this.getSortColumn2Id()))
					this.setSortColumn2Id("-1");
				
				//If there are fewer columns left, the first sort column 
				// could be scrolled out of the view widthwise, so move it 
				// back into range.
				int totalCols = columnIds.size();
				// Example: with 5 columns, 3 shown and sort column 1 at index 4, 5-4=1 is less
				// than 3. The window start then moves to index 2, and columns 3 to 5 are shown.
				int startPos = columnIds.indexOf(getSortColumn1Id());
				int numCols = getNumPosShown();
				if(numCols>totalCols) numCols=totalCols;
				if(totalCols-startPos<numCols)
					this.setSortColumn1Id((String)columnIds.elementAt(totalCols-numCols));
			}
		}
	}
	
	public void loadFromMap(HashMap map) {
		// The map object itself is kept, so later changes made through fieldValues reach the
		// caller's map.
		this.fieldValues = map;
		
		this.listId = (String) map.get("list_id");
		this.parentId = (String) map.get("parent_list_id");
		this.sortOption1 = (String) map.get("sort_option_1");
		this.sortOption2 = (String) map.get("sort_option_2");
		this.title = (String) map.get("title");
		this.sortDir1 = (String) map.get("sort_dir_1");
		this.sortDir2 = (String) map.get("sort_dir_2");
		this.numPosShownPort = (String) map.get("num_pos_shown_port");
		this.numPosShownLand = (String) map.get("num_pos_shown_land");
		this.newThingPlacement = (String) map.get("new_thing_placement");
		this.color = (String) map.get("color");
   		this.checkableFlag = (String) map.get("checkable_flag");
		this.dueDateFlag = (String) map.get("due_date_flag");
		this.includedFlag = (String) map.get("included_flag");
		this.colorFlag = (String) map.get("color_flag");
		this.password = (String) map.get("password");
		this.totalRowFlag = (String) map.get("total_row_flag");
		this.freezeTotalRowFlag = (String) map.get("freeze_total_row_flag");
		this.rowHeight = (String) map.get("row_height");
		this.deleteCheckedFlag = (String) map.get("delete_checked_flag");
		this.collapsedFlag = (String) map.get("collapsed_flag");
		this.totalCheckedFlag = (String) map.get("total_checked_flag");
		this.totalUncheckedFlag = (String) map.get("total_unchecked_flag");
		this.moveListId = (String) map.get("move_list_id");
		
		this.itemColor = (String) map.get("item_color");
		this.itemTextColor = (String) map.get("item_text_color");
		this.altColor = (String) map.get("alt_color");
		this.altTextColor = (String) map.get("alt_text_color");
		this.font = (String) map.get("font");
		this.sortOrder = (String) map.get("sort_order");
		
		this.serverId = (String) map.get("server_id");
		this.action = (String) map.get("action");
		
		// Resets the sort state, so compareWith falls back to sort_order until sortThings sets it
		// again.
		this.sortMode = "";
    	this.sortDirection = "a";
    	this.sortColumn = null;
	}
	
	public HashMap toMap() {
		// Builds a new map with the same keys loadFromMap reads. The raw sortOption values are
		// written, which is "" when a column holds the slot.
		fieldValues = new HashMap();
		fieldValues.put("list_id", this.listId);
		fieldValues.put("parent_list_id", this.parentId);
		fieldValues.put("sort_option_1", this.sortOption1);
		fieldValues.put("sort_option_2", this.sortOption2);
		fieldValues.put("title", this.title);
		fieldValues.put("sort_dir_1", this.sortDir1);
		fieldValues.put("sort_dir_2", this.sortDir2);
		fieldValues.put("num_pos_shown_port", this.numPosShownPort);
		fieldValues.put("num_pos_shown_land", this.numPosShownLand);
		fieldValues.put("new_thing_placement", this.newThingPlacement);
		fieldValues.put("color", this.color);
		fieldValues.put("checkable_flag", this.checkableFlag);
		fieldValues.put("due_date_flag", this.dueDateFlag);
		fieldValues.put("included_flag", this.includedFlag);
		fieldValues.put("color_flag", this.colorFlag);
		fieldValues.put("password", this.password);
		fieldValues.put("total_row_flag", this.totalRowFlag);
		fieldValues.put("freeze_total_row_flag", this.freezeTotalRowFlag);
		fieldValues.put("row_height", this.rowHeight);
		fieldValues.put("delete_checked_flag", this.deleteCheckedFlag);
		fieldValues.put("collapsed_flag", this.collapsedFlag);
		fieldValues.put("total_checked_flag", this.totalCheckedFlag);
		fieldValues.put("total_unchecked_flag", this.totalUncheckedFlag);
		fieldValues.put("move_list_id", this.moveListId);
		fieldValues.put("item_color", this.itemColor);
		fieldValues.put("item_text_color", this.itemTextColor);
		fieldValues.put("alt_color", this.altColor);
		fieldValues.put("alt_text_color", this.altTextColor);
		fieldValues.put("font", this.font);
		fieldValues.put("sort_order", this.sortOrder);
		fieldValues.put("server_id", this.serverId);
		fieldValues.put("action", this.action);
		return fieldValues;
	}

    public ItemRecord getItem(String itemId) {
    	// Searches only the loaded things and returns null when no item with that id is loaded.
    	for(Iterator i=things.iterator();i.hasNext();) {
    		ListEntry t = (ListEntry) i.next();
    		if(t instanceof ItemRecord && ((ItemRecord)t).getId().equals(itemId)) {
    			return (ItemRecord)t;
    		}
    	}
    	return null;
    }

    public TodoList getSubList(String subListId) {
    	// Searches only the loaded things and returns null when no sub-list with that id is
    	// loaded.
    	for(Iterator i=things.iterator();i.hasNext();) {
    		ListEntry t = (ListEntry) i.next();
    		if(t instanceof TodoList && ((TodoList)t).getId().equals(subListId)) {
    			return (TodoList)t;
    		}
    	}
    	return null;
    }

    public boolean hasItems() {
    	for(Iterator i=things.iterator();i.hasNext();) {
    		if(i.next() instanceof ItemRecord) {
    			return true;
    		}
    	}
    	return false;
    }

    public boolean hasLists() {
    	for(Iterator i=things.iterator();i.hasNext();) {
    		if(i.next() instanceof TodoList) {
    			return true;
    		}
    	}
    	return false;
    }
    
    // Gives the thing the mean sort order of its neighbours
    public void repositionThing(ListEntry thingC) {
    	// The new order is the midpoint of the neighbours' orders, and it is saved at once.
    	// Example: between 2 and 3 it becomes "2.5". As the last thing after 4 it becomes 5.0. As
    	// the only thing it becomes 1.0.
    	float thingP;
    	boolean insertLast = false;
    	
    	float thingBeforeP = 0;
    	float thingAfterP = 0;
		
    	int indexC = things.indexOf(thingC);
    	// A thing that isn't in things is only logged; its order is left unchanged.
    	if(indexC==-1) {
    		Log.e("*******", "Lyst.repositionThing:thingC not loaded! ... list.title="+this.title);
    	} else {
    		if(indexC!=0) {
    			ListEntry thingBefore = (ListEntry)things.get(indexC-1);
    			if(thingBefore instanceof ItemRecord) {
    				thingBeforeP = StringUtils.toFloat(((ItemRecord)thingBefore).getSortOrder());
    			}
    			if(thingBefore instanceof TodoList) {
    				thingBeforeP = StringUtils.toFloat(((TodoList)thingBefore).getSortOrder());	
    			}
    		}
    		
            if(indexC==things.size()-1) {
            	insertLast = true;
            } else {
                ListEntry thingAfter = (ListEntry)things.get(indexC+1);
                if(thingAfter instanceof ItemRecord) {
                    thingAfterP = StringUtils.toFloat(((ItemRecord)thingAfter).getSortOrder());
                }
                if(thingAfter instanceof TodoList) {
                    thingAfterP = StringUtils.toFloat(((TodoList)thingAfter).getSortOrder());
                }
            }
            if(insertLast == true) {
            	thingAfterP = thingBeforeP + 2;
            }
            thingP = (thingBeforeP + thingAfterP) / 2;
            if(thingC instanceof ItemRecord) { 
            	((ItemRecord)thingC).setSortOrder(Float.toString(thingP));
    			((ItemRecord)thingC).saveSortOrder();
            }
            if(thingC instanceof TodoList) {
            	((TodoList)thingC).setSortOrder(Float.toString(thingP));
            	((TodoList)thingC).saveSortOrder();
            }
    	}
    }
    
	/**
	 * Compares using state that sortThings sets: sortMode, sortDirection and sortColumn through their
	 * setters. Each branch compares this list's field with the ListEntry getter of the same field.
	 * Any direction other than "a" reverses the result.
	 */
	public int compareWith(ListEntry r) {
		int compareResult;
		// Named modes are checked first. A sortMode that is "" or a column id falls through to
		// sortColumn.
		if(sortMode.equals("selectedFlag")) {
			compareResult = StringUtils.toDouble(selectedFlag).compareTo(StringUtils.toDouble(r.getSelectedFlag()));
		} else if(sortMode.equals("includedFlag")) {
				compareResult = StringUtils.toDouble(includedFlag).compareTo(StringUtils.toDouble(r.getIncludedFlag()));
		} else if(sortMode.equals("checkedFlag")) {
				compareResult = StringUtils.toDouble(getCheckedFlag()).compareTo(StringUtils.toDouble(r.getCheckedFlag()));
		} else if(sortMode.equals("color")) {
				compareResult = StringUtils.toDouble(getColorIndex())
								   .compareTo(StringUtils.toDouble(r.getColorIndex()));
		} else if(sortMode.equals("dueDate")) {
				compareResult = getDueDate().compareTo(r.getDueDate());			
		} else if(sortColumn!=null){// the only thing left is sort by ColumnRecord 
			// Numeric column types compare getNumber, and other types compare getValueFor. A
			// sub-list returns -1 and its upper-cased title for these.
			if(sortColumn.getType().equals("number") || sortColumn.getType().equals("counter")
					|| sortColumn.getType().equals("switcher") || sortColumn.getType().equals("3WaySwitch")
					|| sortColumn.getType().equals("lineNumber") 
					|| sortColumn.getType().equals("float")
					|| sortColumn.getType().equals("currency")) {
				
				compareResult = getNumber(sortColumn.getColumnI()).compareTo(r.getNumber(sortColumn.getColumnI()));	
			} else
				compareResult = getValueFor(sortColumn.getColumnI()).compareTo(r.getValueFor(sortColumn.getColumnI()));
		} else {
			// With no mode and no column, the stored sort_order strings are compared as doubles.
			compareResult = StringUtils.toDouble(sortOrder).compareTo(StringUtils.toDouble(r.getSortOrder()));
		}
		
		return compareResult * (sortDirection.equals("a") ? 1 : -1);
	}
	
    public void sortThings() {
        // Sorts twice: by the secondary key first, then by the primary. Collections.sort is
        // stable, so things tied on the primary key keep their secondary order.
        ColumnRecord sortColumn1 = null;
        ColumnRecord sortColumn2 = null;
        String sc1Id = getSortOption1();
        String sc2Id = getSortOption2();
        // A numeric option is a column id, and "-1" gets a new ColumnRecord of type text instead of a
        // lookup. A ColumnRecord whose map comes back empty is replaced by null, and compareWith then
        // falls back to sort_order.
        if(StringUtils.isNumeric(sc1Id)) {
            if(sc1Id.equals("-1")) {
            	sortColumn1 = new ColumnRecord();
            	sortColumn1.setType("text");
            	sortColumn1.toMap();
            }
            else
                sortColumn1 = new ColumnRecord(sc1Id);

            // A column id whose ColumnRecord loads an empty map leaves sortColumn1 null.
            if(sortColumn1.getMap().size() == 0) sortColumn1 = null;
        }

        // The secondary pass runs only when a second option resolves to a non-empty value.
        if(!sc2Id.equals("")){
            if(StringUtils.isNumeric(sc2Id)) {
                sortColumn2 = new ColumnRecord(sc2Id);
                if(sortColumn2.getMap().size() == 0) sortColumn2 = null;
            }
            for(Iterator i=things.iterator();i.hasNext();) {
            	ListEntry t = (ListEntry) i.next();
                t.setSortMode(sc2Id);
                t.setSortDirection(sortDir2);
                t.setSortColumn(sortColumn2);
            }
            Collections.sort(things);
        }
        
        for(Iterator i=things.iterator();i.hasNext();) {
        	ListEntry t = (ListEntry) i.next();
            t.setSortMode(sc1Id);
            t.setSortDirection(sortDir1);
            t.setSortColumn(sortColumn1);
        }
        Collections.sort(things);
    }
    
    public void renumberThings() {
		// Gives things the sort orders "1", "2", "3" and so on in their current order, and saves
		// each one.
		int counter = 1;
		for(Iterator i=things.iterator();i.hasNext();counter++) {
			ListEntry t = (ListEntry) i.next();
			t.setSortOrder(Integer.toString(counter));
			t.saveSortOrder();
		}
	}
    
    public void resortThings(ListEntry thing) {
		// Does nothing without a primary sort option. With a null thing, every thing is
		// renumbered. Otherwise only that thing gets a midpoint order between its sorted
		// neighbours.
		if(!getSortOption1().equals("")) {
			sortThings();
			if(thing==null) {
				renumberThings();
			} else {
				repositionThing(thing);
			}
		}
	}
    
	public void refreshItems() {
		// Each item is updated, then the list is re-sorted and renumbered.
		for(Iterator i=things.iterator();i.hasNext();) {
			ListEntry o = (ListEntry)i.next();
			if(o instanceof ItemRecord) {
				((ItemRecord)o).update(this,null,false);
			}
		}
		resortThings(null);
	}
	
	public ArrayList getThings() {
		// Returns the live list, not a copy; insert adds to it directly.
		return things;
	}

	public ArrayList getColumns() {
		return this.columns;
	}
	
	public HashMap getValues() {
		return this.fieldValues;
	}
	
	@Override
	public String toString() {
		// Rebuilds fieldValues as a side effect. Lines come out in HashMap order, which isn't
		// fixed.
		toMap();
		String list="";
		Iterator i = fieldValues.keySet().iterator();
		while(i.hasNext()) {
			String key = (String)i.next();
			String value = (String)fieldValues.get(key);
			list += key + " = " + value + "\n";
		}
		return list;
	}

	public String getId() {
		return this.listId;
	}

	public void setId(String id) {
		this.listId = id;
	}

	public String getParentId() {
		return this.parentId;
	}
	
	public void setParentId(String id) {
		this.parentId = id;
	}
	
	public String getSortOption1() {
		// Example: with sortOption1 "" and column "12" holding sortI "0", this returns "12".
		return resolveSortOption(this.sortOption1, 1);
	}

    public void setSortOption1(String newValue) {
        this.sortOption1 = updateSortOption(newValue, 1);
    }
    
    public String getSortOption2() {
		return resolveSortOption(this.sortOption2, 2);		
	}

    public void setSortOption2(String newValue) {
        this.sortOption2 = updateSortOption(newValue, 2);
    }
    
    private String resolveSortOption(String rawSortId, int sortI) {
    	// An empty option resolves to the first loaded column whose sortI equals sortI-1. If none
    	// does, it stays "".
    	String effectiveSortId = rawSortId;
    	if(effectiveSortId.equals("")) {
			for(Iterator i=this.columns.iterator();i.hasNext();) {
				ColumnRecord c= (ColumnRecord)i.next();
				if(c.getSortI().equals(Integer.toString(sortI-1))) {
					effectiveSortId=StringUtils.toStr(c.getColumnarId());
					break;
				}
			}
    	}
		return effectiveSortId;
		
	}
    
    /**
     * A numeric id gives that column sort slot sortI-1 (0 primary, 1 secondary) and the matching
     * direction, and frees that slot on any other column. The stored option becomes "", and
     * resolveSortOption reads the column back. Example: setSortOption1("12") stores "" and
     * getSortOption1 then finds column 12. Non-numeric modes are stored as given and free the
     * slot, and so is "-1", the sort by title that SortLists asks for.
     */
    private String updateSortOption(String newId, int sortI) {
		String effectiveSortId = StringUtils.isNumeric(newId) && !newId.equals("-1") ? "" : newId;
		for(Iterator i=this.columns.iterator();i.hasNext();) {
			ColumnRecord c= (ColumnRecord)i.next();

			if(StringUtils.isNumeric(newId) && c.getColumnarId().equals(newId)) {
				c.setSortI(Integer.toString(sortI-1));
				// The direction is copied from the current sortDir1 or sortDir2, so set the
				// direction before the option.
				c.setSortDir(sortI==1?this.sortDir1:sortDir2);
				c.update();
			} else if(c.getSortI().equals(Integer.toString(sortI-1))) {
				c.setSortI("-1");
				c.update();
			}
		}
		return effectiveSortId;	
	}
	
	public String getSortColumn1Id() {
		// The stored sortColumn1Id isn't read here. The result is the column at position slot 0,
		// or "-1".
		return findColumnAt(this.sortColumn1Id, 1);
	}

	public void setSortColumn1Id(String columnId) {
		this.sortColumn1Id = assignColumn(columnId, 1);
	}

	public String getSortColumn2Id() {
		return findColumnAt(this.sortColumn2Id, 2);
	}
	
	public void setSortColumn2Id(String columnId) {
		this.sortColumn2Id = assignColumn(columnId, 2);
	}
	
	public String findColumnAt(String rawColumnId, int posI) {
		// Returns the first undeleted loaded column whose posI parses to posI-1, or "-1" if none
		// does.
		String effectiveColumnId = "-1";
		for(Iterator i=this.columns.iterator();i.hasNext();) {
			ColumnRecord c = (ColumnRecord)i.next();
			if(StringUtils.toInt(c.getPosI())==posI-1 && !c.getAction().equals("del")) {
				effectiveColumnId = c.getColumnarId();
				break;
			}
		}
		return effectiveColumnId;
	}
	
	public String assignColumn(String columnId, int posI) {
		// Puts the matching column in slot posI-1 and moves any other column in that slot to "-1".
		// The id is returned as given even when no column matches.
		for(Iterator i=this.columns.iterator();i.hasNext();) {
			ColumnRecord c = (ColumnRecord)i.next();
			if(c.getColumnarId().equals(columnId)) {
				c.setPosI(Integer.toString(posI-1));
				c.update();
			}			
			else if(c.getPosI().equals(Integer.toString(posI-1)) && !c.getPosI().equals("-1")) {
					c.setPosI("-1");
					c.update();
			}
		}
		return columnId;
	}
	
	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getSortDir1() {
		return this.sortDir1;
	}
	
	public void setSortDir1(String sortDir1) {
		this.sortDir1 = sortDir1;
	}
	
	public String getSortDir2() {
		return this.sortDir2;
	}
	
	public void setSortDir2(String sortDir2) {
		this.sortDir2 = sortDir2;
	}
	
    public void setNumPosShownPort(String numShown) {
        this.numPosShownPort = numShown;
    }
    
    public void setNumPosShownLand(String numShown) {
        this.numPosShownLand = numShown;
    }
    
    public String getNewThingPlacement() {
		return this.newThingPlacement;
	}
	
	public void setNewThingPlacement(String placement) {
		this.newThingPlacement = placement;
	}
	
	public String getColor() {
		return this.color;
	}
	
	public void setColor(String color) {
		this.color = color;
	}
	
	public String getCheckableFlag() {
		return this.checkableFlag;
	}
	
	public void setCheckableFlag(String checkable) {
		this.checkableFlag = checkable;
	}
	
	public String getDueDateFlag() {
		return this.dueDateFlag;
	}
	
	public void setDueDateFlag(String dueDate) {
		this.dueDateFlag = dueDate;
	}
	
	@Override
	public String getIncludedFlag() {
		return includedFlag;
	}

	@Override
	public boolean setIncludedFlag(String included) {
		boolean applied = true;
		// Only hiding is refused for a locked list: a toast is shown, false is returned and the
		// flag is left as it was. Any other value is always applied.
		if(included.equals("0")&&isLocked()) {
			StringUtils.showToast("List is locked and so cannot be "+(included.equals("1")?"unhidden":"hidden")+".", false);
			applied = false;
		} else {
			this.includedFlag = included;
		}
		return applied;
	}

    @Override
    public String getSelectedFlag() {
        return selectedFlag;
    }
    
    @Override
    public boolean setSelectedFlag(String selected) {
    	boolean applied = true;
		// Selecting a locked list is refused with a toast and false. Deselecting always applies.
		if(selected.equals("1")&&isLocked()) {
			StringUtils.showToast("List is locked and so cannot be selected.", false);
			applied = false;
		} else {
			this.selectedFlag = selected;
		}
		return applied;
	}

	public String getColorFlag() {
        return colorFlag;
    }

    public String getPassword() {
		return password;
    }
    
    public void setPassword(String password){
        this.password = password;
    }

    public String getTotalRowFlag() {
    	// A null value reads as "0" through orDefault.
    	return StringUtils.orDefault(totalRowFlag, "0");
    }
    
    public String getFreezeTotalRowFlag() {
    	return StringUtils.orDefault(freezeTotalRowFlag, "0");
    }

    public String getRowHeight(){
        // A stored "44" is read back as "47", the height applyDefaults uses.
        return rowHeight.equals("44") ? "47" : rowHeight;
    }

    public void setRowHeight(String rowHeight){
        this.rowHeight = rowHeight;
    }
    
    public String getDeleteCheckedFlag() {
    	return this.deleteCheckedFlag;
    }

    public String getCollapsedFlag() {
    	return this.collapsedFlag;
    }

    public void setCollapsedFlag(String collapsedFlag){
        this.collapsedFlag = collapsedFlag;
    }

    public String getTotalCheckedFlag() {
    	return this.totalCheckedFlag;
    }
    
    public String getTotalUncheckedFlag() {
    	return this.totalUncheckedFlag;
    }
    
	@Override
	public String getSortOrder() {
		return sortOrder;
	}
	
	@Override
	public void setSortOrder(String order) {
		this.sortOrder = order;
	}
	
    public int getDepth() {
		return depth;
	}
	
	public void setDepth(int level) {
		this.depth = level;
	}
	
	public int getNumPosShown() {
		// Chooses the landscape or portrait count. Integer.parseInt throws if that value is null
		// or not a whole number.
		return Integer.parseInt(StringUtils.isLandscape()?numPosShownLand:numPosShownPort);
	}
	
    @Override
    public void setSortMode(String mode) {
    	this.sortMode = mode;
    	
    }

	@Override
	public void setSortDirection(String direction) {
		this.sortDirection = direction;
	}

	@Override
	public void setSortColumn(ColumnRecord column) {
		this.sortColumn = column;	
	}

	@Override
	public boolean isSelected() { return "1".equals(selectedFlag); }
	@Override
	public boolean isHidden() { return "0".equals(includedFlag); }
	public boolean isCheckable() { return "1".equals(checkableFlag); }
	public boolean isDueDateFlagged() { return "1".equals(dueDateFlag); }
	
	@Override
	public String getCheckedFlag() { return "-1"; }
	@Override
	public String getDueDate() { return "-1"; }
	
	// Index of this list's color among the folder color values
	@Override
	public String getColorIndex() {
		// Returns the position of color in the folder color value array as a string, or "-1" if it
		// isn't there. compareWith uses it for the color mode.
		return Integer.toString(StringUtils.toList(AppHelper.getContext().getResources().getStringArray(com.lorberia.R.array.folder_color_value_a)).indexOf(this.color));
	}
	
	@Override
	public String getValueFor(String columnId) { return title.toUpperCase(); }
	@Override
	public Double getNumber(String columnId) {return -1D;}
	
    public Vector getPendingList() {
        return this.pendingList;
    }
    
    public boolean isLocked() {
        // A list is locked when it has a non-empty password and its id is not in
        // AppHelper.pendingItems.
        return (!StringUtils.toStr(password).equals("") &&
               !AppHelper.pendingItems.contains(listId));
    }
    
    public boolean isDirty() {
        return this.dirty;
    }
	
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
