package unnamed;

import com.lorberia.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * One row of the item table, the item twin of TodoList. Its values are kept in a map under the
 * table's column names, the cells as column_<column_i>.
 */
public class ItemRecord extends ListActions implements ListEntry {

	private HashMap map = new HashMap();
	private String selectedFlag = "0";
	private String sortMode = "";
	private String sortDirection = "a";
	private ColumnRecord sortColumn;

	// The synthetic header and total rows, which are never stored
	public boolean header = false;
	public boolean totalRow = false;
	public boolean checked = false;

	public ItemRecord() {
		action = "";
		serverId = "";
	}

	public ItemRecord(HashMap row) {
		map = new HashMap(row);
		action = StringUtils.toStr(map.get("action"));
		serverId = StringUtils.toStr(map.get("server_id"));
		checked = "1".equals(map.get("checked_flag"));
	}

	@Override
	public int compareTo(Object o) {
		return compareWith((ListEntry) o);
	}

	// The same order as TodoList.compareWith, read through the ListEntry getters on both sides
	public int compareWith(ListEntry r) {
		int result;
		if (sortMode.equals("selectedFlag")) {
			result = StringUtils.toDouble(getSelectedFlag()).compareTo(StringUtils.toDouble(r.getSelectedFlag()));
		} else if (sortMode.equals("includedFlag")) {
			result = StringUtils.toDouble(getIncludedFlag()).compareTo(StringUtils.toDouble(r.getIncludedFlag()));
		} else if (sortMode.equals("checkedFlag")) {
			result = StringUtils.toDouble(getCheckedFlag()).compareTo(StringUtils.toDouble(r.getCheckedFlag()));
		} else if (sortMode.equals("color")) {
			result = StringUtils.toDouble(getColorIndex()).compareTo(StringUtils.toDouble(r.getColorIndex()));
		} else if (sortMode.equals("dueDate")) {
			result = getDueDate().compareTo(r.getDueDate());
		} else if (sortColumn != null) {
			result = AppHelper.numericTypes.contains(sortColumn.getType()) || sortColumn.getType().equals("switcher") || sortColumn.getType().equals("3WaySwitch")
					? getNumber(sortColumn.getColumnI()).compareTo(r.getNumber(sortColumn.getColumnI()))
					: getValueFor(sortColumn.getColumnI()).compareTo(r.getValueFor(sortColumn.getColumnI()));
		} else {
			result = StringUtils.toDouble(getSortOrder()).compareTo(StringUtils.toDouble(r.getSortOrder()));
		}
		return result * (sortDirection.equals("a") ? 1 : -1);
	}

	/**
	 * Inserts a new row from the current values, with action "set", an empty server_id, this
	 * device's id and, unless one is set, the next sort order of its list.
	 */
	public void insert() {
		action = "set";
		serverId = "";
		map.remove("item_id");
		if (map.get("sort_order") == null) map.put("sort_order", DatabaseHelper.nextSortOrder(getListId()));
		if (map.get("included_flag") == null) map.put("included_flag", "1");
		if (map.get("checked_flag") == null) map.put("checked_flag", "0");
		map.put("action", action);
		map.put("server_id", serverId);
		map.put("device_id", AppHelper.getAppId());
		map.put("item_id", DatabaseHelper.insertRow("item", map));
	}

	public void insert(TodoList list) {
		insert(list, true);
	}

	/**
	 * Inserts these values as a new item of list, placed as TodoList.insert places a new
	 * sublist: at the top it gets a midpoint sort order, in a sorted list it is resorted. Copies
	 * pass child false and are not added to the list's things; at the Lite limit none is made.
	 */
	@Override
	public void insert(TodoList list, boolean child) {
		if (!child && AppHelper.isModernAndroid()) return;
		setListId(list.getId());
		map.put("sort_order", list.getNewThingPlacement().equals("top") ? "0" : DatabaseHelper.nextSortOrder(list.getId()));
		computeValues(list, true);
		insert();
		if (child) {
			if (list.getNewThingPlacement().equals("top")) {
				list.getThings().add(0, this);
				list.repositionThing(this);
			} else {
				list.getThings().add(this);
				if (list.getNewThingPlacement().equals("sorted")) {
					list.resortThings(this);
				}
			}
			if (!list.getNewThingPlacement().equals("sorted")) {
				list.clearSortOptions();
			}
		}
	}

	/**
	 * Takes the given values (none when fields is null), works out the list's calculated and
	 * timestamp columns when a list is given, and writes the whole row with action "upd". With
	 * resort set, a list with a primary sort option gives the item its new position.
	 */
	public void update(TodoList list, HashMap fields, boolean resort) {
		if (fields != null) map.putAll(new HashMap(fields));
		checked = "1".equals(map.get("checked_flag"));
		computeValues(list, false);
		action = "upd";
		map.put("action", action);
		HashMap row = new HashMap(map);
		row.remove("item_id");
		DatabaseHelper.updateRow("item", row, "item_id", getId());
		if (resort && list != null && !list.getSortOption1().equals("")) {
			list.resortThings(this);
		}
	}

	@Override
	public void update(TodoList list, HashMap fields) {
		update(list, fields, true);
	}

	@Override
	public void updateValues(TodoList list, String[] valuePairs) {
		updateValues(list, valuePairs, true);
	}

	// Each pair is "name=value", split on the first '='
	public void updateValues(TodoList list, String[] valuePairs, boolean resort) {
		HashMap fields = new HashMap();
		for (String pair : valuePairs) {
			fields.put(pair.substring(0, pair.indexOf("=")), pair.substring(pair.indexOf("=") + 1));
		}
		update(list, fields, resort);
	}

	/**
	 * Each calculated column gets its formula's value over this item's cells. A timestamp column
	 * set to "created" is stamped on insert, "modified" on every change and "completed" when the
	 * item is checked; unchecking clears "completed".
	 */
	private void computeValues(TodoList list, boolean created) {
		if (list == null) return;
		String now = AppHelper.minuteFormat.format(new Date());
		for (Object o : list.getColumns()) {
			ColumnRecord column = (ColumnRecord) o;
			String key = "column_" + column.getColumnI();
			if (!column.getMathItems().isEmpty()) {
				for (Object m : column.getMathItems()) {
					ColumnMath token = (ColumnMath) m;
					if (token.getType().equals("constant")) token.setValue(token.getOperandConstant());
					if (token.getType().equals("column")) token.setValue(cellOf(list, token.getOperandColumnarId()));
				}
				map.put(key, AppHelper.evaluateFormula(column.getMathItems()));
			} else if (column.getType().equals("timestamp")) {
				String setting = column.getSetting();
				if (setting.equals("modified") || setting.equals("created") && created
						|| setting.equals("completed") && checked && StringUtils.toStr(map.get(key)).equals("")) {
					map.put(key, now);
				} else if (setting.equals("completed") && !checked) {
					map.put(key, "");
				}
			}
		}
	}

	private String cellOf(TodoList list, String columnarId) {
		for (Object o : list.getColumns()) {
			ColumnRecord column = (ColumnRecord) o;
			if (column.getColumnarId().equals(columnarId)) return StringUtils.toStr(map.get("column_" + column.getColumnI()));
		}
		return "";
	}

	/**
	 * Moves the cells to a list with other columns: each target column takes the cell of the
	 * source column chosen for it in the mapping dialog, and the old cells are emptied.
	 */
	public void remapColumns(ArrayList fromColumns, ArrayList toColumns) {
		HashMap old = new HashMap(map);
		for (Object o : fromColumns) {
			map.put("column_" + ((ColumnRecord) o).getColumnI(), "");
		}
		for (Object o : toColumns) {
			ColumnRecord column = (ColumnRecord) o;
			map.put("column_" + column.getColumnI(), column.getPending() == null ? "" : StringUtils.toStr(old.get("column_" + column.getPending())));
		}
	}

	// Marks the item deleted; the row goes once the server has it
	@Override
	public void markDeleted() {
		action = "del";
		if (getId() != null) {
			DatabaseHelper.queryRows("update item set action='del' where item_id=?", new String[] { getId() }, null);
		}
	}

	// Writes the sort order; any action but set, upd and del becomes upd, and a deleted item is left alone
	@Override
	public void saveSortOrder() {
		if (action.equals("del")) return;
		if (!action.equals("set") && !action.equals("upd")) action = "upd";
		HashMap row = new HashMap();
		row.put("sort_order", getSortOrder());
		row.put("action", action);
		DatabaseHelper.updateRow("item", row, "item_id", getId());
	}

	/**
	 * Builds the sync element the way TodoList.buildSyncParams does for lists: every stored value
	 * under its column name, list_id as the list's server id, and action "add" until the item has
	 * a server id. A deleted item the server never received gives "".
	 */
	public String buildSyncParams(String remoteListId) {
		String xml = XmlHelper.xmlKeyElement("source_id", getId());
		xml += XmlHelper.xmlKeyElement("item_id", serverId);
		if (!action.equals("del")) {
			xml += XmlHelper.xmlKeyElement("list_id", remoteListId);
			for (Object key : new TreeMap(map).keySet()) {
				if (!Arrays.asList("item_id", "list_id", "action", "server_id", "device_id").contains(key)) {
					xml += XmlHelper.xmlKeyElement((String) key, StringUtils.toStr(map.get(key)));
				}
			}
			xml += XmlHelper.xmlKeyElement("action", serverId.equals("") ? "add" : action);
		} else if (!serverId.equals("")) {
			xml += XmlHelper.xmlKeyElement("action", action);
		} else {
			return "";
		}
		return XmlHelper.xmlElementWithEscape("hashtable", xml, false);
	}

	public void clearColors() {
		map.remove("color");
		map.remove("text_color");
	}

	// Sets the included flag; hiding an item is never refused
	@Override
	public boolean setIncludedFlag(String included) {
		map.put("included_flag", included);
		return true;
	}

	// Sets the selected flag, which is kept in memory only
	@Override
	public boolean setSelectedFlag(String selected) {
		selectedFlag = selected;
		return true;
	}

	// The colour's index among the item colours
	@Override
	public String getColorIndex() {
		return Integer.toString(StringUtils.indexOf(AppHelper.getStringArray(R.array.item_color_rgb_a), getColor()));
	}

	@Override
	public String getValueFor(String columnI) {
		return StringUtils.toStr(map.get("column_" + columnI)).toUpperCase();
	}

	@Override
	public Double getNumber(String columnI) {
		return StringUtils.toDouble(map.get("column_" + columnI));
	}

	@Override public String getCheckedFlag() { return getCheckedCount(); }
	@Override public void setSortMode(String mode) { sortMode = mode; }
	@Override public void setSortDirection(String direction) { sortDirection = direction; }
	@Override public void setSortColumn(ColumnRecord column) { sortColumn = column; }
	@Override public String getIncludedFlag() { return (String) map.get("included_flag"); }
	@Override public String getSortOrder() { return (String) map.get("sort_order"); }
	@Override public void setSortOrder(String order) { map.put("sort_order", order); }
	@Override public String getSelectedFlag() { return selectedFlag; }
	@Override public boolean isSelected() { return "1".equals(selectedFlag); }
	@Override public boolean isHidden() { return "0".equals(map.get("included_flag")); }

	public String getId() { return (String) map.get("item_id"); }
	public String getListId() { return (String) map.get("list_id"); }
	public void setListId(String listId) { map.put("list_id", listId); }
	public String getColor() { return (String) map.get("color"); }
	public void setColor(String color) { map.put("color", color); }
	public String getTextColor() { return (String) map.get("text_color"); }
	@Override public String getDueDate() { return StringUtils.toStr(map.get("due_date")); }
	public void setDueDate(String dueDate) { map.put("due_date", dueDate); }
	// The checked flag; on a total row, the "checked/rows" count
	public String getCheckedCount() { return StringUtils.toStr(map.get("checked_flag")); }
	public void setCheckedCount(String count) { map.put("checked_flag", count); checked = "1".equals(count); }
	public boolean isChecked() { return checked; }
	public HashMap getFieldValues() { return map; }
}
