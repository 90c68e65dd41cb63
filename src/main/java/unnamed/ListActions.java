/*
 * Base class for the synced record types, plus the static SQL routines that move rows between the
 * local database and sync payloads. Each record carries a pending action, its server id and a
 * device id. queueUpdate writes the first two back to the record's table, while loadPending and
 * findRecord rebuild typed subclasses from query rows. Incoming server rows go through
 * insertRecord or updateRecord, which key them by server_id; the bulk helpers mark, clear or empty
 * every table returned by AppHelper.getSupportedListTypes(false). fixMasterList keeps the single
 * master list at list_id 0.
 */
package unnamed;

import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ListActions {

	/**
	 * action is the pending sync operation for this record ("add", "upd", "del" and "" appear in
	 * this class), serverId is its id on the server, and deviceId is the device it came from.
	 */
	protected String action, serverId, deviceId;

	// an "upd" only replaces an empty action
	public void updateAction(String newAction)
	{
		// For example, action "add" followed by "upd" stays "add", so a record not yet on the
		// server is still sent as new; action must be non-null here, because equals is called on
		// it.
		if ((newAction.equals("upd")) && (!this.action.equals(""))) return;
		this.action = newAction;
	}
	
	/**
	 * Writes serverId and action onto this record's row. The table and id come from an exact
	 * runtime class check, so a further subclass of these four classes would match none of them
	 * and leave tableName empty.
	 */
	public void queueUpdate() {
		String tableName = "";
		String recId = "0";

		//but this must be called from a subclass
		if (this.getClass()==TodoList.class) {
			tableName = "list";
			recId = ((TodoList)this).getId();}
		else if (this.getClass()==ItemRecord.class) {
			tableName = "item";
			recId = ((ItemRecord)this).getId();}
		else if (this.getClass()==ColumnRecord.class) {
			tableName = "columnar";
			recId = ((ColumnRecord)this).getColumnarId();}
		else if (this.getClass()==ColumnMath.class) {
			tableName = "column_math";
			recId = ((ColumnMath)this).getSourceId();
		}

		// The id column is always the table name plus "_id"; for a ColumnMath, for example,
		// column_math_id is matched against getSourceId().
		DatabaseHelper.query("update   " + tableName + " set server_id=" + sqlLiteral(serverId) + ", action=" + sqlLiteral(action) + " where " + tableName + "_id == " + sqlLiteral(recId));
	}

	/**
	 * Quotes a value as a SQL string literal through DatabaseUtils. String.valueOf turns null into
	 * the text null, so a null id becomes the literal 'null' rather than SQL NULL.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Returns up to 1000 rows whose action is non-empty, each wrapped in the subclass for
	 * tableName, with action, server_id and device_id copied from the row.
	 */
	public final static ArrayList loadPending(String tableName) {
		ArrayList result = new ArrayList();

		ArrayList arr = DatabaseHelper.query("select * from " + tableName + " where action<>'' LIMIT 1000");
		ListActions object = new ListActions();
		for (Iterator iter = arr.iterator(); iter.hasNext();) {
			HashMap map = (HashMap) iter.next();
			if (tableName.equals("list")) object = new TodoList(map);
			else if (tableName.equals("item")) object = new ItemRecord(map);
			else if (tableName.equals("columnar")) object = new ColumnRecord(map);
			else if (tableName.equals("column_math")) object = new ColumnMath(map);
			object.setAction((String) map.get("action"));
			object.setServerId((String) map.get("server_id"));
			object.setDeviceId((String) map.get("device_id"));
			result.add(object);
		}
		return result;
	}

	/**
	 * Returns the first row where field equals value, as the subclass for tableName, or null when
	 * no row matches; field and tableName go into the SQL as written, and only value is quoted.
	 */
	public final static ListActions findRecord(String value,
			String field, String tableName) {
		ListActions object = null;
		for (Iterator iter = DatabaseHelper.query("select * from " + tableName + " where "
				+ field + " == " + sqlLiteral(value) + " LIMIT 1").iterator(); iter.hasNext();) {
			HashMap map = (HashMap) iter.next();

			object = new ListActions();
			if (tableName.equals("list")) object = new TodoList(map);
			else if (tableName.equals("item")) object = new ItemRecord(map);
			else if (tableName.equals("columnar")) object = new ColumnRecord(map);
			else if (tableName.equals("column_math")) object = new ColumnMath(map);
			object.setAction((String) map.get("action"));
			object.setServerId((String) map.get("server_id"));
			object.setDeviceId((String) map.get("device_id"));

			// only the first row is used
			break;
		}
		return object;
	}

	public final static void deleteRecords(String value, String field,
			String tableName) {
		String sql = "delete from " + tableName + " where " + field + " == "
				+ sqlLiteral(value);
		DatabaseHelper.query(sql);

		// cascade to the child rows
		if (tableName.equals("list") && field.equals("list_id")) {
			// Only a delete by list_id on list cascades: child lists, items and columns are
			// removed, and the columnar call in turn clears orphaned column_math rows. The
			// child-list call matches parent_list_id, so it does not cascade a further level.
			deleteRecords(value, "parent_list_id", "list");
			deleteRecords(value, "list_id", "item");
			deleteRecords(value, "list_id", "columnar");
		}
		// the calculations of the columns just deleted, whichever field matched them
		else if (tableName.equals("columnar")) DatabaseHelper.query("delete from column_math where columnar_id not in (select columnar_id from columnar)");
	}

	/**
	 * Empties every table listed by getSupportedListTypes(false), without marking anything for
	 * sync.
	 */
	public final static void clearAllTables() {

		for (Iterator iter = AppHelper
				.getSupportedListTypes(false).iterator(); iter.hasNext();) {
			DatabaseHelper.query("delete from "
					+ iter.next());
		}

	}

	/**
	 * Physically removes the rows whose action is "del", such as those flagged by markAllDeleted.
	 */
	public final static void clearDeletedRows() {
		for (Iterator iter = AppHelper
				.getSupportedListTypes(false).iterator(); iter.hasNext();) {
			String table = (String) iter.next();
			String sql = "delete from " + table + " where action='del'";
			DatabaseHelper.query(sql);
		}
	}

	/**
	 * Flags every row of each supported table with action "del"; the rows stay in place until
	 * clearDeletedRows removes them.
	 */
	public final static void markAllDeleted() {
		for (Iterator iter = AppHelper
				.getSupportedListTypes(false).iterator(); iter.hasNext();) {
			String table = (String) iter.next();
			DatabaseHelper.query("update "
					+ table + " set action='del'");
		}
	}

	/**
	 * Makes every row look new to sync: server_id is blanked and action is set to "add", so
	 * loadPending returns all of them, up to 1000 per table.
	 */
	public final static void markAllForResend() {
		for (Iterator iter = AppHelper
				.getSupportedListTypes(false).iterator(); iter.hasNext();) {
			String table = (String) iter.next();
			DatabaseHelper.query("update "
					+ table + " set server_id='',action='add'");
		}
	}

	/**
	 * Keeps one master list, recognised by parent_list_id -20000, at list_id 0, so that top-level
	 * lists, whose parent_list_id is 0, sit under it.
	 */
	public final static void fixMasterList() {

		TodoList masterList = null;

		String existingMasterList = StringUtils.getFromFirstMap("list_id",
				DatabaseHelper
						.query("select list_id from list where parent_list_id=-20000 and action<>'del'"));
		// With no live master, one is created only when at least one non-deleted top-level list
		// exists; a count of "3" creates it, while "0" leaves the table untouched.
		if (existingMasterList == null) {
			String count = StringUtils.getFromFirstMap("count", DatabaseHelper
					.query("select count(*) as count from list where parent_list_id=0 and action<>'del'"));

			if (!count.equals("0")) {
				masterList = new TodoList();
				masterList.setParentId("-20000");
				masterList.setTitle("List Master");
				masterList.setNewThingPlacement("bottom");

				masterList.setRowHeight("47");
				masterList.setCollapsedFlag("0");
				masterList.setCheckableFlag("0");
				masterList.setSortOption1("");
				masterList.setSortDir1("a");
				masterList.setSortOption2("");
				masterList.setNumPosShownPort("1");
				masterList.setNumPosShownLand("1");
				masterList.setDepth(0);

				// create assigns a fresh id, which the next update overwrites with 0; the Notes
				// textarea column is then attached to list 0.
				masterList.create(null);

				DatabaseHelper.query("update list set list_id=0 where list_id="
						+ masterList.getId());

				ColumnRecord column = new ColumnRecord();
				column.setListId("0");
				column.setType("textarea");
				column.setTitle("Notes");

				column.insert();
			}
		} else
		// the master list has another id: move it and its children back to id 0
		if (!existingMasterList.equals("0")) {

			// The master was found under another id, for example 57: its row, the lists with
			// parent_list_id 57 and its columns are all renumbered to 0.
			DatabaseHelper.query("update list set list_id=0 where list_id="
					+ existingMasterList);
			DatabaseHelper
			.query("update list set parent_list_id=0 where parent_list_id="
					+ existingMasterList);
			DatabaseHelper.queryRows("update columnar set list_id=0 where list_id=?", new String[] { existingMasterList }, null);
		}

	}

	// Keeps the time of the account's first upload request
	public final static void setSyncedDate() {
		// Stores the current time, formatted with AppHelper.minuteFormat, in the synced_date
		// preference.
		AppHelper.putStringPref("synced_date", AppHelper.minuteFormat.format(new java.util.Date()));
	}

	/**
	 * Inserts a row received from the server. Server-side fields are removed from the caller's
	 * map, which is changed in place. The table's own id (item_id for item, for example) is stored
	 * as server_id, and action is set to "" so loadPending does not send the row back.
	 */
	public final static void insertRecord(HashMap record,
			String tableName) {

		record.remove("user_id");
		record.remove("created_device_id");
		record.remove("created_source_id");
		record.remove("modified_datetime");
		record.remove("action");
		record.remove("is_linked_all_columns");

		String serverId = (String) record.get(tableName
				+ "_id");

		record.remove(tableName + "_id");

		String fieldnames = "";
		String values = "";
		for (Iterator iter = record.keySet().iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			// Column names and values are built in the same key order; removeLastChar trims the
			// final character of each list before the insert.
			fieldnames += DatabaseHelper.fieldValue(key, record.get(key), false);
			values += DatabaseHelper.fieldValue(key, record.get(key), true);
		}

		fieldnames += DatabaseHelper.fieldValue("server_id", serverId, false);
		values += DatabaseHelper.fieldValue("server_id", serverId, true);

		fieldnames += DatabaseHelper.fieldValue("action", "", false);
		values += DatabaseHelper.fieldValue("action", "", true);

		DatabaseHelper.query("insert into " + tableName + " (" + StringUtils.removeLastChar(fieldnames)
				+ ") values (" + StringUtils.removeLastChar(values) + ");");

	}

	/**
	 * Applies a server row to the local row whose server_id equals the incoming tableName_id,
	 * after dropping the same server-only fields. The action key is removed and not assigned, so a
	 * pending local change stays pending.
	 */
	public final static void updateRecord(HashMap record,
			String tableName) {

		record.remove("user_id");
		record.remove("created_device_id");
		record.remove("created_source_id");
		record.remove("modified_datetime");
		record.remove("action");
		record.remove("is_linked_all_columns");

		String serverId = (String) record.get(tableName
				+ "_id");

		record.remove(tableName + "_id");

		String svalues = "";
		for (Iterator iter = record.keySet().iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			svalues += DatabaseHelper.assignment(key, record.get(key));
		}

		DatabaseHelper.query("UPDATE " + tableName + " set " + StringUtils.removeLastChar(svalues)
				+ " where server_id=" + sqlLiteral(serverId));

	}


	public String getAction() {
		return action;
	}

	public void setAction(String action) {

		this.action = action;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

}
