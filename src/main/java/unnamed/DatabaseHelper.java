/*
 * Keeps one shared SQLite connection, opened lazily through ListsDatabaseHelper, and runs SQL on
 * it. All reads and writes go through queryRows, which opens the connection when no database is
 * passed and returns each row as a map of column name to string. The counts and sort-order lookups
 * skip rows whose action is 'del'.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseHelper {
	
	private static ListsDatabaseHelper dbHelper;

	private static SQLiteDatabase db = null;
	
	/**
	 * Swaps every non-deleted item stored with one colour value to the other, picked by whether
	 * AppHelper.darkColor is black, and marks each changed row 'upd'.
	 */
	public static final void toggleItemColor() {
		
		if (AppHelper.darkColor == Color.BLACK) {
			
			query("UPDATE item set color='000000000', action='upd' where color='255255255' and action<>'del'");

		} else {
				
			query("UPDATE item set color='255255255', action='upd' where color='000000000' and action<>'del'");
		
		}
		
	}
	

	/**
	 * Next sort position under a parent, above both its child lists and its items: if lists top
	 * out at 3.0 and items at 5.0, the queries give 4.0 and 6.0 and the result is "6.0".
	 */
	public static final String nextSortOrder(String parentId) {
		
		String lo = nextListSortOrder(parentId);
		
		String io = nextItemSortOrder(parentId);
		
		return Double.toString(Math.max(Double.parseDouble(lo), Double.parseDouble(io)));
		
	}
	
	public static String nextListSortOrder(String parentId){
		
		// With no matching rows max() is null, so ifnull makes the first order 1.0.
		ArrayList res = queryRows("select ifnull(max(sort_order),0.0)+1.0 as sort_order from list where parent_list_id=? and "
				+ "action<>'del'", new String[] { String.valueOf(parentId) }, null);
		
		return StringUtils.getFromFirstMap("sort_order", res);
		
	}
		
	public static String nextItemSortOrder(String listId){
	
		ArrayList res=queryRows("select ifnull(max(sort_order),0.0)+1.0 as sort_order from item where list_id=?"
				+ " and action<>'del'", new String[] { String.valueOf(listId) }, null);
		
		return StringUtils.getFromFirstMap("sort_order", res);
		
	}
	
	public static int countLockedLists(){
		
		ArrayList res = query("select count(*) as num_locked_lists from list where password<>'' and action<>'del'");
		
		return Integer.parseInt(StringUtils.getFromFirstMap("num_locked_lists", res));
		
	}
	
	public static int countItems(){
		
		ArrayList res=query("select count(*) as item_count from item where action<>'del'");
		
		return Integer.parseInt(StringUtils.getFromFirstMap("item_count", res));
		
	}
	
	public static final void ensureDatabase() {

		openDatabase(true);
		
	}

	/**
	 * Does nothing while the connection is open; the master-list repair and REINDEX only run when
	 * a new connection is made.
	 */
	public final static void openDatabase(Boolean defrag) {

		if (db == null || db.isOpen() == false) {

			Context parent = StringUtils.appContext;

			dbHelper = new ListsDatabaseHelper(parent);

			db = dbHelper.getWritableDatabase();

			if (defrag) {
				
				ListActions.fixMasterList();
				
				db.execSQL("REINDEX;");

			}

		}

	}

	public final static void closeDatabase() {

		// close the database

		dbHelper.close();

		db.close();

		db = null;

	}

	public final static ArrayList query(String sql) {

		return queryRows(sql, null);

	}
       
	public final static ArrayList queryRows(String sql, SQLiteDatabase database){
		
		return queryRows(sql, null, database);
		
	}

	public static ArrayList queryRows(String sql, String[] args, SQLiteDatabase database){
		
		ArrayList rows = null;

		Cursor c = null;
		
		// A null database means the shared database, which is opened with defrag if needed.
		if (database == null) {
			
			//open a wrapped SQLiteDatabase object
			ensureDatabase();
			
			database = db;
			
		}

		try {

			// An empty result gives an empty list: moveToFirst on an empty cursor leaves it after
			// the last row, so the loop never runs.
			c = database.rawQuery(sql, args);

			rows = new ArrayList(c.getCount());

			c.moveToFirst();

			while (!c.isAfterLast()) {

				HashMap map = new HashMap(c.getColumnCount());
				
				String[] names = c.getColumnNames();

				int i = 0;
				
				for (String key : names) {

					// Every column is read with getString, so callers get strings and parse
					// numbers themselves, as the count and sort-order methods do.
					map.put(key, c.getString(i));
					
					i++;

				}
				
				rows.add(map);

				// move to next row
				c.moveToNext();

			}

			return rows;

		} finally {

			if (c != null) c.close();
			
		}

	}

	/**
	 * Inserts the non-null values of row into table, the values bound as parameters, and returns
	 * the new row's id.
	 */
	public static String insertRow(String table, HashMap row) {
		String names = "";
		String marks = "";
		ArrayList values = new ArrayList();
		for (Object key : row.keySet()) {
			if (row.get(key) != null) {
				// Null-valued keys are skipped and the first kept key gets no comma, so
				// {title="A", note=null} yields (title) values (?) with A bound.
				names += (values.isEmpty() ? "" : ",") + key;
				marks += (values.isEmpty() ? "?" : ",?");
				values.add(row.get(key).toString());
			}
		}
		queryRows("insert into " + table + " (" + names + ") values (" + marks + ")", (String[]) values.toArray(new String[0]), null);
		return lastInsertId();
	}

	// Writes the non-null values of row into the row of table whose idColumn equals id
	public static void updateRow(String table, HashMap row, String idColumn, String id) {
		ArrayList values = new ArrayList();
		String assignments = "";
		for (Object key : row.keySet()) {
			if (row.get(key) != null) {
				assignments += (assignments.equals("") ? "" : ",") + key + "=?";
				values.add(row.get(key).toString());
			}
		}
		// Added last so it binds to the where clause's placeholder, after all the set values.
		values.add(id);
		queryRows("update " + table + " set " + assignments + " where " + idColumn + "=?", (String[]) values.toArray(new String[0]), null);
	}

	//picks up the last created row's ID under any table store.
	public final static String lastInsertId() {
		
		ArrayList lastInsert = query("select last_insert_rowid() as last_insert_id");

		return (StringUtils.getFromFirstMap("last_insert_id", lastInsert));

	}
	
	public static final String assignment(String colName, Object colValue) {
		
		return (colValue == null ? "" : colName + "='"
				+ quote(colValue) + "',");
		
	}
	
	/**
	 * With side true returns the quoted value plus a comma, otherwise the column name plus a
	 * comma, so an insert's name and value lists stay aligned; null adds nothing to either.
	 */
	public static final String fieldValue (String colName, Object fieldValue, Boolean side) {
		
		return (fieldValue == null ? "" : (side ? ("'" + quote(fieldValue) + "',") : (colName + ",")));
		
	}

	/**
	 * Doubles single quotes for SQL literals: it's becomes it''s.
	 */
	public static String quote(Object value) {

		return (StringUtils.toStr((String) value).replaceAll("'", "''"));			
		
	}

}
