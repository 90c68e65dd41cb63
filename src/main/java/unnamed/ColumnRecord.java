package unnamed;

import com.lorberia.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row of the columnar table: a list's column. Its values are kept in a map under the table's
 * column names; "-1" marks an id, position or width that is not set. The column's calculation is
 * the list of ColumnMath tokens that loadMath reads.
 */
public class ColumnRecord extends ListActions {

	private static final String[] FIELDS = { "list_id", "linked_columnar_id", "column_i", "sort_i", "sort_dir", "pos_i", "title", "type", "setting", "width", "sort_order" };

	private HashMap map = new HashMap();
	private ArrayList mathItems = new ArrayList();
	private boolean mathWasChanged = false;
	// The editor row this column is shown in (ListDetail, ManageColumns)
	private String id;
	// The column_i of the source column chosen for this column in the column mapping dialog
	private String pending;

	public ColumnRecord() {
		setFromMap(new HashMap());
		map.put("columnar_id", "-1");
		map.put("linked_columnar_id", "-1");
		map.put("column_i", "-1");
		map.put("sort_i", "-1");
		map.put("sort_dir", "a");
		map.put("pos_i", "-1");
		map.put("title", "");
		map.put("type", "");
		map.put("setting", "");
		map.put("width", "-1");
		action = "";
		serverId = "";
	}

	public ColumnRecord(HashMap row) {
		setFromMap(row);
	}

	// Loads the column with that id; getMap() is empty when there is none
	public ColumnRecord(String columnarId) {
		this(StringUtils.firstMap(DatabaseHelper.queryRows("select * from columnar where columnar_id=?", new String[] { columnarId }, null)));
	}

	// Takes a copy of the map, so the source's values are not shared
	public void setFromMap(HashMap row) {
		map = new HashMap(row);
		action = (String) map.get("action");
		serverId = (String) map.get("server_id");
		if (map.containsKey("id")) id = (String) map.remove("id");
		if (map.containsKey("math_was_changed")) mathWasChanged = "1".equals(map.remove("math_was_changed"));
	}

	public HashMap toMap() {
		map.put("action", action);
		map.put("server_id", serverId);
		HashMap result = new HashMap(map);
		result.put("id", id);
		result.put("math_was_changed", mathWasChanged ? "1" : "0");
		return result;
	}

	public HashMap getMap() {
		return map;
	}

	private HashMap fields() {
		HashMap fields = new HashMap();
		for (String field : FIELDS) {
			fields.put(field, map.get(field));
		}
		fields.put("action", action);
		return fields;
	}

	// New rows are stored with action "set", an empty server_id and this device's id
	public void insert() {
		action = "set";
		serverId = "";
		HashMap fields = fields();
		fields.put("server_id", serverId);
		fields.put("device_id", AppHelper.getAppId());
		map.put("columnar_id", DatabaseHelper.insertRow("columnar", fields));
	}

	/**
	 * Writes every field, marked "upd" unless another change is pending. When the calculation was
	 * changed, its stored tokens are marked deleted, so the ones inserted next replace them.
	 */
	public void update() {
		updateAction("upd");
		DatabaseHelper.updateRow("columnar", fields(), "columnar_id", getColumnarId());
		if (mathWasChanged) {
			DatabaseHelper.queryRows("update column_math set action='del' where columnar_id=? and action<>'del'", new String[] { getColumnarId() }, null);
		}
	}

	// Marks the column and its calculation deleted
	public void markDeleted() {
		action = "del";
		DatabaseHelper.queryRows("update columnar set action='del' where columnar_id=?", new String[] { getColumnarId() }, null);
		DatabaseHelper.queryRows("update column_math set action='del' where columnar_id=?", new String[] { getColumnarId() }, null);
	}

	/**
	 * Loads the calculation tokens in order; a column token also gets its operand's title and
	 * column_i. A calculation changed and not yet saved is kept as it is.
	 */
	public void loadMath() {
		if (mathWasChanged) return;
		mathItems = new ArrayList();
		for (Object row : DatabaseHelper.queryRows("select m.*, c.title, c.column_i from column_math m left join columnar c on c.columnar_id=m.operand_columnar_id"
				+ " where m.columnar_id=? and m.action<>'del' order by m.sort_order", new String[] { getColumnarId() }, null)) {
			mathItems.add(new ColumnMath((HashMap) row));
		}
	}

	/**
	 * True when there is no linked column to wait for, or the linked column already has a server
	 * id.
	 */
	public boolean isLinkedEmpty() {
		return findLinkedServerId() != null;
	}

	// The linked column's server id, "-1" when there is none, null while it has no server id yet
	private String findLinkedServerId() {
		ListActions linked = getLinkedColumnarId().equals("-1") ? null : ListActions.findRecord(getLinkedColumnarId(), "columnar_id", "columnar");
		if (linked == null) return "-1";
		return linked.getServerId().isEmpty() ? null : linked.getServerId();
	}

	/**
	 * Builds the sync element, as TodoList.buildSyncParams does for lists: a deleted column the
	 * server never received gives "", one it did gives only its ids and action.
	 */
	public String buildSyncParams(String remoteListId) {
		String xml = XmlHelper.xmlKeyElement("source_id", getColumnarId());
		xml += XmlHelper.xmlKeyElement("columnar_id", serverId);
		if (!action.equals("del")) {
			HashMap fields = fields();
			fields.put("list_id", remoteListId);
			fields.put("linked_columnar_id", StringUtils.orDefault(findLinkedServerId(), "-1"));
			fields.put("action", serverId.equals("") ? "add" : action);
			for (String field : FIELDS) {
				xml += XmlHelper.xmlKeyElement(field, (String) fields.get(field));
			}
			xml += XmlHelper.xmlKeyElement("action", (String) fields.get("action"));
		} else if (!serverId.equals("")) {
			xml += XmlHelper.xmlKeyElement("action", action);
		} else {
			return "";
		}
		return XmlHelper.xmlElementWithEscape("hashtable", xml, false);
	}

	// A new column's setting: the first counter or timestamp option, nothing for other types
	public void setSettingFromType(String type) {
		setSetting(type.equals("counter") ? AppHelper.getStringArray(R.array.counter_option_value_a)[0]
				: type.equals("timestamp") ? AppHelper.getStringArray(R.array.timestamp_option_value_a)[0] : "");
	}

	public String getTypeTitle() {
		return StringUtils.lookupValue(AppHelper.getStringArray(R.array.type_option_value_a), AppHelper.getStringArray(R.array.type_option_title_a), getType());
	}

	public String getColumnarId() { return (String) map.get("columnar_id"); }
	public void setColumnarId(String value) { map.put("columnar_id", value); }
	public String getListId() { return (String) map.get("list_id"); }
	public void setListId(String value) { map.put("list_id", value); }
	public String getLinkedColumnarId() { return (String) map.get("linked_columnar_id"); }
	public void setLinkedColumnarId(String value) { map.put("linked_columnar_id", value); }
	public String getColumnI() { return (String) map.get("column_i"); }
	public void setColumnI(String value) { map.put("column_i", value); }
	public String getSortI() { return (String) map.get("sort_i"); }
	public void setSortI(String value) { map.put("sort_i", value); }
	public String getSortDir() { return (String) map.get("sort_dir"); }
	public void setSortDir(String value) { map.put("sort_dir", value); }
	public String getPosI() { return (String) map.get("pos_i"); }
	public void setPosI(String value) { map.put("pos_i", value); }
	public String getTitle() { return (String) map.get("title"); }
	public void setTitle(String value) { map.put("title", value); }
	public String getType() { return (String) map.get("type"); }
	public void setType(String value) { map.put("type", value); }
	public String getSetting() { return (String) map.get("setting"); }
	public void setSetting(String value) { map.put("setting", value); }
	public String getWidth() { return (String) map.get("width"); }
	public void setWidth(String value) { map.put("width", value); }
	public String getSortOrder() { return (String) map.get("sort_order"); }
	public void setSortOrder(String value) { map.put("sort_order", value); }
	public String getId() { return id; }
	public void setId(String value) { id = value; }
	public String getPending() { return pending; }
	public void setPending(String value) { pending = value; }
	public ArrayList getMathItems() { return mathItems; }
	public void setMathItems(ArrayList items) { mathItems = items; }
	public boolean getMathWasChanged() { return mathWasChanged; }
	public void setMathWasChanged(boolean changed) { mathWasChanged = changed; }
}
