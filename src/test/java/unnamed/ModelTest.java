/*
 * Checks the list and item model against the app's own SQLite database as Robolectric sets it up.
 * It covers the sample lists made on first start, the thirty-item threshold, sort-order placement
 * and a calculated column. It also covers the action written by inserts and updates, and the
 * upgrade of a version 20 database, including its picture files. Tests read back through query, so
 * they check stored values, not just objects in memory.
 */
package unnamed;

import static com.lorberia.AppTest.newItem;
import static com.lorberia.AppTest.newList;
import static com.lorberia.AppTest.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.lorberia.MyApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

	@After
	public void closeDatabase() {
		// Closing after each test makes the next test open its database anew.
		DatabaseHelper.closeDatabase();
	}

	/**
	 * Loads a list with its columns, each column's math and its entries, which the getThings and
	 * formula checks rely on.
	 */
	static TodoList loadList(String id) {
		TodoList list = new TodoList(id);
		list.loadColumns();
		for (Object column : list.getColumns()) ((ColumnRecord) column).loadMath();
		list.loadThings(false, true);
		return list;
	}

	@Test
	public void firstStartCreatesTheSamples() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		TodoList root = loadList("0");
		// The root list's first entry is SAMPLES; its child lists are loaded separately.
		TodoList samples = (TodoList) root.getThings().get(0);
		assertEquals("SAMPLES", samples.getTitle());
		samples.loadThings(false, true);
		ArrayList titles = new ArrayList();
		for (Object list : samples.getThings()) titles.add(((TodoList) list).getTitle());
		assertEquals("[Groceries, To Do, Homework, Workout, Passwords, Movies, Music, Wines, Gift List, All Columns]", titles.toString());
		TodoList groceries = loadList("2");
		assertEquals("BANANAS", ((ItemRecord) groceries.getThings().get(0)).getValueFor("0"));
		// Total is Groceries' fifth column, at index 4.
		ColumnRecord total = (ColumnRecord) groceries.getColumns().get(4);
		assertEquals("Total", total.getTitle());
		assertEquals(" Quantity x Price", AppHelper.buildFormulaText(total.getMathItems()));
		// The samples hold ten items in all, the base the other tests count from.
		assertEquals("10", query("select count(*) as n from item", "n"));
	}

	@Test
	public void liteLimitIsReachedAtThirtyItems() {
		// 10 sample items plus 19 make 29, still below the threshold.
		for (int i = 0; i < 19; i++) newItem("6", "entry " + i).insert();
		assertFalse(AppHelper.isModernAndroid());
		newItem("6", "the thirtieth").insert();
		// The thirtieth item turns the flag.
		assertTrue(AppHelper.isModernAndroid());
	}

	@Test
	public void sortOrderFollowsTheLastEntryOrTheTop() {
		// SAMPLES holds lists with sort orders up to 11 and no items
		assertEquals("12.0", DatabaseHelper.nextSortOrder("1"));
		// Movies places new entries at the top, before its only item (sort order 1)
		TodoList movies = loadList("7");
		ItemRecord item = newItem("7", "Alien");
		item.insert(movies);
		assertEquals(item, movies.getThings().get(0));
		// 0.5 lies between 0 and the old first item's 1, which puts Alien ahead of it.
		assertEquals(0.5, Double.parseDouble(query("select sort_order from item where item_id=?", "sort_order", item.getId())), 0);
	}

	@Test
	public void calculatedColumnFollowsItsOperands() {
		TodoList groceries = loadList("2");
		ItemRecord bananas = (ItemRecord) groceries.getThings().get(0);
		// Changing an operand is expected to recompute the Total column in the same update.
		bananas.updateValues(groceries, new String[] { "column_2=5" });
		// With Total as Quantity x Price, 9.95 is 5 times 1.99, so item 1 is Bananas and its other
		// operand holds 1.99.
		assertEquals("9.95", query("select column_4 from item where item_id=1", "column_4"));
	}

	@Test
	public void itemInsertAndUpdateWriteTheirAction() {
		ItemRecord item = newItem("3", "Call home");
		item.insert();
		String where = "select * from item where item_id=?";
		// A new item is stored with action set, no server id yet and a device_id ending in _lite.
		assertEquals("set", query(where, "action", item.getId()));
		assertEquals("", query(where, "server_id", item.getId()));
		assertTrue(query(where, "device_id", item.getId()).endsWith("_lite"));
		item.updateValues(null, new String[] { "column_0=Call work" });
		// An update changes the action to upd.
		assertEquals("upd", query(where, "action", item.getId()));
		assertEquals("Call work", query(where, "column_0", item.getId()));
	}

	@Test
	public void listBuiltInCodeTakesNamedFieldsOnceCreated() {
		TodoList list = newList("1", "Errands");
		list.create(null);
		// After create, updateValues takes a named field such as title=Chores and writes it to
		// that column.
		list.updateValues(null, new String[] { "title=Chores" });
		assertEquals("Chores", query("select title from list where list_id=?", "title", list.getId()));
	}

	static String picture(String name) throws Exception {
		// Reads a picture file's bytes as text, which is enough for the one-word contents the test
		// writes.
		return new String(Files.readAllBytes(new File(AppHelper.picturesDir, name).toPath()));
	}

	// A version 20 database, from before the column tables, already has step 20's index_flag
	@Test
	public void oldDatabaseIsBroughtUpToDateWithItsPictures() throws Exception {
		File path = RuntimeEnvironment.getApplication().getDatabasePath("listsDB");
		// The databases folder may not exist yet before the app opens anything.
		path.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
		String values = "";
		// Builds the 75 field_value_N columns of the old item table.
		for (int i = 0; i < 75; i++) values += ", field_value_" + i;
		old.execSQL("CREATE TABLE list (list_id INTEGER PRIMARY KEY, parent_list_id, title, password, new_thing_placement, color, checkable_flag, badge_flag, index_flag,"
				+ " delete_checked_flag, total_checked_flag, total_unchecked_flag, collapsed_flag, due_date_flag, color_flag, sort_order_f, sort_field_1, sort_dir_1, sort_field_2,"
				+ " sort_dir_2, pos_1_field_id, pos_2_field_id, num_pos_shown_port, num_pos_shown_land, included_flag, total_row_flag, freeze_total_row_flag, row_height,"
				+ " activity DEFAULT '', web_list_id)");
		old.execSQL("CREATE TABLE item (item_id INTEGER PRIMARY KEY, list_id, color, due_date, checked_flag, included_flag, alert_1_minutes, alert_2_minutes, alert_msg,"
				+ " sort_order_f, activity DEFAULT '', web_item_id" + values + ")");
		old.execSQL("CREATE TABLE field (field_id INTEGER PRIMARY KEY, title, type, activity DEFAULT '')");
		old.execSQL("CREATE TABLE field_for_list (field_for_list_id INTEGER PRIMARY KEY, list_id, field_id, item_field_id_i, linked_list_id, linked_field_id, setting, width,"
				+ " sort_order_f, activity DEFAULT '', web_field_for_list_id)");
		old.execSQL("CREATE TABLE field_for_list_math (list_id, field_id, operand_field_id, type, operator, operand_constant, sort_order_f, activity DEFAULT '')");
		old.execSQL("CREATE TABLE property (property, value)");
		old.execSQL("CREATE INDEX ix_list_parent_list_id_n_sort_order ON list (parent_list_id)");
		old.execSQL("CREATE INDEX ix_item_list_id_n_sort_order ON item (list_id)");
		// Both the db_version property and SQLite's user version are set to 20.
		old.execSQL("INSERT INTO property VALUES (?, ?)", new Object[] { "db_version", "20" });
		old.execSQL("INSERT INTO list (list_id, parent_list_id, title) VALUES (?, ?, ?)", new Object[] { 1, 0, "Photos" });
		old.execSQL("INSERT INTO field (field_id, title, type) VALUES (?, ?, ?), (?, ?, ?)", new Object[] { 3, "Front", "image", 12, "Back", "image" });
		// each picture column's new id is the other one's old id
		old.execSQL("INSERT INTO field_for_list (field_for_list_id, list_id, field_id, item_field_id_i) VALUES (?, ?, ?, ?), (?, ?, ?, ?)", new Object[] { 12, 1, 3, 0, 3, 1, 12, 1 });
		old.execSQL("INSERT INTO item (item_id, list_id) VALUES (?, ?)", new Object[] { 7, 1 });
		old.setVersion(20);
		old.close();
		// Pictures are named by item id and column id, so 7_3 is the Front picture under its old
		// id 3.
		Files.write(new File(AppHelper.picturesDir, "7_3.png").toPath(), "front".getBytes());
		Files.write(new File(AppHelper.picturesDir, "7_12.png").toPath(), "back".getBytes());
		// Runs the upgrade steps from version 20.
		DatabaseHelper.ensureDatabase();
		// The upgrade adds long_press_flag and sets it to 0 for existing lists.
		assertEquals("0", query("select long_press_flag from list where title=?", "long_press_flag", "Photos"));
		// Front now lives under its new id 12 and Back under 3; both contents survive the swap
		// instead of one overwriting the other.
		assertEquals("front", picture("7_12.png"));
		assertEquals("back", picture("7_3.png"));
	}
}
