package unnamed;

import static com.lorberia.AppTest.newItem;
import static com.lorberia.AppTest.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorberia.MyApplication;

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
		DatabaseHelper.closeDatabase();
	}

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
		TodoList samples = (TodoList) root.getThings().get(0);
		assertEquals("SAMPLES", samples.getTitle2());
		samples.loadThings(false, true);
		ArrayList titles = new ArrayList();
		for (Object list : samples.getThings()) titles.add(((TodoList) list).getTitle2());
		assertEquals("[Groceries, To Do, Homework, Workout, Passwords, Movies, Music, Wines, Gift List, All Columns]", titles.toString());
		TodoList groceries = loadList("2");
		assertEquals("BANANAS", ((ItemRecord) groceries.getThings().get(0)).getValueFor("0"));
		ColumnRecord total = (ColumnRecord) groceries.getColumns().get(4);
		assertEquals("Total", total.getTitle());
		assertEquals(" Quantity x Price", AppHelper.buildFormulaText(total.getMathItems()));
		assertEquals("10", query("select count(*) as n from item", "n"));
	}

	@Test
	public void liteLimitIsReachedAtThirtyItems() {
		for (int i = 0; i < 19; i++) newItem("6", "entry " + i).insert();
		assertFalse(AppHelper.isModernAndroid());
		newItem("6", "the thirtieth").insert();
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
		assertEquals(0.5, Double.parseDouble(query("select sort_order from item where item_id=?", "sort_order", item.getId())), 0);
	}

	@Test
	public void calculatedColumnFollowsItsOperands() {
		TodoList groceries = loadList("2");
		ItemRecord bananas = (ItemRecord) groceries.getThings().get(0);
		bananas.applyValues(groceries, new String[] { "column_2=5" });
		assertEquals("9.95", query("select column_4 from item where item_id=1", "column_4"));
	}

	@Test
	public void itemInsertAndUpdateWriteTheirAction() {
		ItemRecord item = newItem("3", "Call home");
		item.insert();
		String where = "select * from item where item_id=?";
		assertEquals("set", query(where, "action", item.getId()));
		assertEquals("", query(where, "server_id", item.getId()));
		assertTrue(query(where, "device_id", item.getId()).endsWith("_lite"));
		item.applyValues(null, new String[] { "column_0=Call work" });
		assertEquals("upd", query(where, "action", item.getId()));
		assertEquals("Call work", query(where, "column_0", item.getId()));
	}
}
