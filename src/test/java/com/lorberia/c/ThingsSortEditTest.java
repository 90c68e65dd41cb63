package com.lorberia.c;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.lorberia.AppTest;
import com.lorberia.R;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppHelper;
import unnamed.DatabaseHelper;
import unnamed.ItemRecord;
import unnamed.ListEntry;
import unnamed.TodoList;

/**
 * The list screen's sorting, column paging, reordering, search, hide and edit modes, and the
 * delete, duplicate, move and copy of selected entries (jobs J18 to J28 and J36).
 */
public class ThingsSortEditTest extends AppTest {

	/**
	 * The search fields are static and would otherwise leak into the next test. Children and case
	 * folding go back to true, and every match mode goes back to false.
	 */
	@After
	public void resetSearch() {
		AppHelper.enabled = false;
		AppHelper.searchText = null;
		AppHelper.searchChildren = AppHelper.ignoreCase = true;
		AppHelper.matchWhole = AppHelper.matchPrefix = AppHelper.matchSuffix = AppHelper.negateMatch = false;
	}

	@Test
	public void headerTapSortsByColumnThenFlipsKeepingTheOldPrimaryAsSecondary() {
		// With this flag on, every header tap asks before sorting.
		AppHelper.putBooleanPref("ask_before_resort_flag", true);
		Things groceries = groceriesWith3Items();
		tap(groceries, header(groceries, "Price"));
		AlertDialog ask = dialog();
		assertEquals("Sort by this column?", text(ask.findViewById(android.R.id.message)));
		// Cancelling leaves the order unchanged, so the Apples row (10 at 2.50) stays first.
		press(ask, BUTTON_NEGATIVE);
		assertEquals("10 | $2.50", text(row(groceries, 0)));
		tap(groceries, header(groceries, "Price"));
		press(dialog(), BUTTON_POSITIVE);
		// Once confirmed, the list is ascending by price: Bananas 1.99, Apples 2.50, Cherries
		// 3.25. The old primary, checkedFlag, becomes the second option, and column 4 gets sort_i
		// 0.
		assertEquals("Bananas,Apples,Cherries", column0("2"));
		assertEquals("10 | $2.50", text(row(groceries, 1)));
		assertEquals("checkedFlag", query("select sort_option_2 from list where list_id=2", "sort_option_2"));
		assertEquals("0", query("select sort_i from columnar where columnar_id=4", "sort_i"));
		// A second tap on the same header flips the direction, which is stored as d.
		tap(groceries, header(groceries, "Price"));
		press(dialog(), BUTTON_POSITIVE);
		assertEquals("Cherries,Apples,Bananas", column0("2"));
		assertEquals("d", query("select sort_dir_1 from list where list_id=2", "sort_dir_1"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the 23 page dots of All Columns are wider than the screen
	public void headerSwipeAndFewerMoreButtonsPageThroughColumns() {
		Things samples = ScreensTest.openSamples();
		// Row 9 of the samples folder is All Columns, list 11.
		Things all = open(samples, 9);
		assertEquals("Website | Address | Contact | Image | Voice Memo", text(all.findViewById(R.id.headerLayout1)));
		// A 150 pixel swipe to the left shifts the shown window by one column, and column 52 gets
		// pos_i 0.
		swipe(all, -150);
		assertEquals("Address | Contact | Image | Voice Memo | Switch", text(all.findViewById(R.id.headerLayout1)));
		assertEquals("0", query("select pos_i from columnar where columnar_id=52", "pos_i"));
		swipe(all, 150);
		assertEquals("Website | Address | Contact | Image | Voice Memo", text(all.findViewById(R.id.headerLayout1)));
		// Fewer cuts the window from five to four and saves 4 as the portrait count; the two More
		// taps then raise it to 6.
		all.findViewById(R.id.col_switch_less_button).performClick();
		assertEquals("Website | Address | Contact | Image", text(all.findViewById(R.id.headerLayout1)));
		assertEquals("4", query("select num_pos_shown_port from list where list_id=11", "num_pos_shown_port"));
		all.findViewById(R.id.col_switch_more_button).performClick();
		all.findViewById(R.id.col_switch_more_button).performClick();
		assertEquals("6", query("select num_pos_shown_port from list where list_id=11", "num_pos_shown_port"));
	}

	@Test
	public void sortListsOrdersTheHomeFoldersByTitle() {
		DatabaseHelper.ensureDatabase();
		// Both lists are added under the root, parent 0, after SAMPLES, so before sorting Zeta is
		// in row 1.
		for (String title : new String[] { "Zeta", "Alpha" }) newList("0", title).create(new TodoList("0"));
		Things home = home();
		assertEquals("Zeta", text(row(home, 1)));
		// Sort Lists orders by title and also rewrites sort_order, as the table check below shows.
		menu(home, R.id.SortLists);
		assertEquals("Alpha", text(row(home, 0)));
		assertEquals("SAMPLES", text(row(home, 1)));
		assertEquals("Alpha,SAMPLES,Zeta", values("select title from list where parent_list_id=0 order by sort_order", "title"));
	}

	@Test
	public void dragHandleMovesAnEntryInEditMode() {
		Things samples = ScreensTest.openSamples();
		menu(samples, R.id.EditButton);
		// Dragging row 0's handle onto row 2 moves Groceries to third place. Only the first four
		// titles are compared.
		drag(samples, row(samples, 0).findViewById(R.string.drag_handle), row(samples, 2));
		assertEquals("Groceries | 0/1", text(row(samples, 2)));
		assertEquals("To Do,Homework,Groceries,Workout", values("select title from list where parent_list_id=1 order by sort_order limit 4", "title"));
		// a swipe off the handles scrolls the list
		drag(samples, row(samples, 5), row(samples, 0));
		assertTrue(list(samples).getFirstVisiblePosition() > 0);
		// A drag that starts off the handles must not select any entry.
		assertFalse(selected(samples).contains("true"));
	}

	@Test
	public void searchFiltersByTextOptionsAndColumnsAndAnEmptyTextClears() {
		Things groceries = groceriesWith3Items();
		groceries.findViewById(R.id.search_button).performClick();
		AlertDialog search = dialog();
		// The columns dialog opens on top of the search dialog, which stays open to receive the
		// chosen names.
		search.findViewById(R.id.search_columns).performClick();
		AlertDialog columns = dialog();
		columns.getListView().performItemClick(null, 1, 1); // Item
		press(columns, BUTTON_POSITIVE);
		assertEquals("Item", text(search.findViewById(R.id.search_columns)));
		((EditText) search.findViewById(R.id.searchString)).setText("a");
		((CheckBox) search.findViewById(R.id.search_starts_with_flag)).setChecked(true);
		press(search, BUTTON_POSITIVE);
		assertEquals(3, list(groceries).getAdapter().getCount()); // Apples, the total row and the blank row
		assertEquals("10 | $2.50", text(row(groceries, 0)));
		assertEquals("Search: | a", text(groceries.findViewById(R.id.SearchBar)));
		groceries.findViewById(R.id.searchTextLayout).performClick();
		search = dialog();
		((EditText) search.findViewById(R.id.searchString)).setText("");
		press(search, BUTTON_POSITIVE);
		// Empty text ends the search and brings back all five rows: three items, the total row and
		// the blank row.
		assertEquals(5, list(groceries).getAdapter().getCount());
		assertEquals(View.GONE, groceries.findViewById(R.id.SearchBar).getVisibility());
	}

	@Test
	public void hideModeHidesTappedCheckedOrUncheckedEntriesUntilDoneHiding() {
		Things groceries = groceriesWith3Items();
		menu(groceries, R.id.FilterButton);
		// In hide mode a tap on row 1 sets included_flag to 0 for item 1, Bananas, and 0 means
		// hidden.
		tap(groceries, row(groceries, 1));
		assertEquals("0", query("select included_flag from item where item_id=1", "included_flag"));
		menu(groceries, R.id.SelectNone);
		menu(groceries, R.id.SelectChecked);
		// Each pick replaces the hidden set instead of adding to it. Ordered Apples, Bananas,
		// Cherries, Select Checked hides only Cherries, and Select All hides everything.
		assertEquals("1,1,0", values("select included_flag from item where list_id=2 order by column_0", "included_flag"));
		menu(groceries, R.id.SelectUnchecked);
		assertEquals("0,0,1", values("select included_flag from item where list_id=2 order by column_0", "included_flag"));
		menu(groceries, R.id.SelectAll);
		assertEquals("0,0,0", values("select included_flag from item where list_id=2 order by column_0", "included_flag"));
		menu(groceries, R.id.SelectUnchecked);
		menu(groceries, R.id.DoneButton);
		assertEquals(3, list(groceries).getAdapter().getCount()); // Cherries, the total row and the blank row
		// The menu title counts the two hidden items.
		assertEquals("Hide (2)", shadowOf(groceries).getOptionsMenu().findItem(R.id.FilterButton).getTitle().toString());
	}

	@Test
	public void editModeSelectionSurvivesARotation() {
		groceriesWith3Items();
		Things samples = ScreensTest.openSamples();
		row(samples, 0).performClick();
		// The started intent is rebuilt into a controller so the screen can be recreated as on a
		// rotation.
		ActivityController<Things> screen = Robolectric.buildActivity(Things.class, shadowOf(samples).getNextStartedActivity()).setup();
		selectInEditMode(screen.get(), 0);
		assertEquals("true,false,false", selected(screen.get()));
		screen.recreate();
		ShadowLooper.idleMainLooper();
		// The selection and the count in the Done Editing title both survive recreate.
		assertEquals("true,false,false", selected(screen.get()));
		assertEquals("Done Editing (1)", shadowOf(screen.get()).getOptionsMenu().findItem(R.id.DoneButton).getTitle().toString());
		tap(screen.get(), row(screen.get(), 1));
		assertEquals("true,true,false", selected(screen.get()));
		menu(screen.get(), R.id.SelectChecked);
		// Select Checked and Select Unchecked each replace the whole selection, which drops the
		// manual picks.
		assertEquals("false,false,true", selected(screen.get()));
		menu(screen.get(), R.id.SelectUnchecked);
		assertEquals("true,true,false", selected(screen.get()));
	}

	@Test
	public void deleteSelectedMarksTheEntriesDeleted() {
		Things samples = ScreensTest.openSamples();
		selectInEditMode(samples, 1);
		samples.findViewById(R.id.DeleteButton).performClick();
		AlertDialog ask = dialog();
		assertEquals("Delete Selected?", text(ask.findViewById(android.R.id.message)));
		press(ask, BUTTON_POSITIVE);
		// Row 1 is list 3. Deleting marks the list and its items with action del instead of
		// removing the rows, and Homework moves up into its place.
		assertEquals("del", query("select action from list where list_id=3", "action"));
		assertEquals("del", query("select action from item where list_id=3", "action"));
		assertEquals("Homework | 0/1", text(row(samples, 1)));
	}

	@Test
	public void duplicateSelectedCopiesAListWithItsColumnsAndItems() {
		Things samples = ScreensTest.openSamples();
		selectInEditMode(samples, 0);
		samples.findViewById(R.id.DuplicateButton).performClick();
		// The copy is the newest Groceries under SAMPLES, so max(list_id) finds it. It carries all
		// five columns and the Bananas item.
		String copy = query("select max(list_id) as id from list where title='Groceries' and parent_list_id=1", "id");
		assertEquals("5", query("select count(*) as n from columnar where list_id=?", "n", copy));
		assertEquals("Bananas", query("select column_0 from item where list_id=?", "column_0", copy));
		assertEquals(12, list(samples).getAdapter().getCount());
	}

	@Test
	public void moveMapsColumnsForAnotherListAndRefusesAMoveIntoItsOwnSubtree() {
		Things groceries = ScreensTest.openGroceries();
		selectInEditMode(groceries, 0);
		groceries.findViewById(R.id.MoveButton).performClick();
		AlertDialog tree = dialog();
		listChild(tree, 3).performClick(); // To Do, with one textarea column
		// The move asks for a column map; mapping to the first target column keeps Bananas in
		// column_0 of item 1, now in list 3.
		mapFirstColumnAndConfirm();
		assertEquals("3", query("select list_id from item where item_id=1", "list_id"));
		assertEquals("Bananas", query("select column_0 from item where item_id=1", "column_0"));
		// The tree dialog closes after a move.
		assertFalse(tree.isShowing());

		Things home = home();
		selectInEditMode(home, 0);
		home.findViewById(R.id.MoveButton).performClick();
		// Picking a list inside the selected folder is refused, so SAMPLES, list 1, keeps parent
		// 0.
		listChild(dialog(), 2).performClick(); // Groceries, inside SAMPLES
		assertEquals("0", query("select parent_list_id from list where list_id=1", "parent_list_id"));
	}

	@Test
	public void copyMapsColumnsAndLeavesTheOriginal() {
		Things groceries = ScreensTest.openGroceries();
		selectInEditMode(groceries, 0);
		groceries.findViewById(R.id.CopyButton).performClick();
		listChild(dialog(), 3).performClick();
		mapFirstColumnAndConfirm();
		// item_id>10 finds the new copy in list 3, while item 1 stays in Groceries, list 2.
		assertEquals("Bananas", query("select column_0 from item where list_id=3 and item_id>10", "column_0"));
		assertEquals("2", query("select list_id from item where item_id=1", "list_id"));
	}

	@Test
	public void liteLimitStopsDuplicateAndCopyAndItsStoreButtonOpensTheStore() {
		DatabaseHelper.ensureDatabase();
		for (int i = 0; i < 18; i++) newItem("7", "Movie " + i).insert();
		Things home = home();
		selectInEditMode(home, 0);
		home.findViewById(R.id.DuplicateButton).performClick(); // 28 items and a SAMPLES copy of 28
		// After 18 more items in list 7, duplicating SAMPLES from home still succeeds and leaves
		// 30 items; the duplicate and the copy after it bring up the free version limit instead.
		assertEquals(30, DatabaseHelper.countItems());

		Things groceries = ScreensTest.openGroceries();
		selectInEditMode(groceries, 0);
		groceries.findViewById(R.id.DuplicateButton).performClick();
		AlertDialog lite = dialog();
		assertEquals("Free version limit", shadowOf(lite).getTitle());
		// The first prompt is declined, and the copy below must bring up the same dialog again.
		press(lite, BUTTON_NEGATIVE);
		selectInEditMode(groceries, 0);
		groceries.findViewById(R.id.CopyButton).performClick();
		listChild(dialog(), 3).performClick();
		mapFirstColumnAndConfirm();
		// The copy reshows the same dialog object and adds no items, as the unchanged count shows.
		assertTrue(dialog() == lite && lite.isShowing());
		assertEquals(30, DatabaseHelper.countItems());
		// Confirming starts a view intent for the store page of the full app.
		press(lite, BUTTON_POSITIVE);
		Intent store = shadowOf(groceries).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.lorberia.full", store.getDataString());
	}

	// Rules the jobs rest on

	@Test
	public void searchMatchesByCaseWholeWordStartEndAndNegation() {
		DatabaseHelper.ensureDatabase();
		// With the defaults, a match ignores case and may be anywhere in the text.
		assertTrue(AppHelper.matchesSearch("nan", "Bananas"));
		assertTrue(AppHelper.matchesSearch("BAN", "Bananas"));
		AppHelper.ignoreCase = false;
		assertFalse(AppHelper.matchesSearch("BAN", "Bananas"));
		AppHelper.matchWhole = true;
		// Whole matching needs the entire text, and case still counts here because ignoreCase
		// stays false.
		assertFalse(AppHelper.matchesSearch("Banana", "Bananas"));
		assertTrue(AppHelper.matchesSearch("Bananas", "Bananas"));
		AppHelper.matchWhole = false;
		AppHelper.matchPrefix = true;
		assertTrue(AppHelper.matchesSearch("Ban", "Bananas"));
		assertFalse(AppHelper.matchesSearch("nas", "Bananas"));
		AppHelper.matchPrefix = false;
		AppHelper.matchSuffix = true;
		assertTrue(AppHelper.matchesSearch("nas", "Bananas"));
		AppHelper.negateMatch = true;
		// Negation inverts the suffix test, so nas now fails and Ban, which is not an ending,
		// passes.
		assertFalse(AppHelper.matchesSearch("nas", "Bananas"));
		assertTrue(AppHelper.matchesSearch("Ban", "Bananas"));
	}

	@Test
	public void searchLooksIntoSublistsOnlyWhenAskedAndOnlyInChosenColumns() {
		DatabaseHelper.ensureDatabase();
		newItem("2", "Apples").insert();
		sql("update item set column_1=null where column_0=?", "Apples"); // no price stored
		AppHelper.searchText = "bananas";
		TodoList samples = loaded("1");
		java.util.ArrayList rows = new java.util.ArrayList();
		// Searching SAMPLES with children on finds the Groceries list through its Bananas item,
		// and adds that list once.
		AppHelper.searchRows(rows, samples, true, true);
		assertEquals("Groceries", ((TodoList) rows.get(0)).getTitle());
		assertEquals(1, rows.size());
		AppHelper.searchChildren = false;
		rows.clear();
		// With children off, the folder has no entry that matches in its own columns.
		AppHelper.searchRows(rows, loaded("1"), true, true);
		assertTrue(rows.isEmpty());
		TodoList groceries = loaded("2");
		// Adding column 4, Price, to the pending list limits the search to that column. bananas
		// then no longer matches, 1.99 does, and the Apples row with no price must not stop the
		// search.
		groceries.getPendingList().add("4"); // Price
		AppHelper.searchRows(rows, groceries, true, true);
		assertTrue(rows.isEmpty());
		AppHelper.searchText = "1.99";
		AppHelper.searchRows(rows, groceries, true, true);
		assertEquals(1, rows.size());
	}

	@Test
	public void sortByColumnComparesNumbersAsNumbersTextIgnoringCaseAndKeepsTheSecondaryOrder() {
		DatabaseHelper.ensureDatabase();
		newItem("5", "bench", "9", "3").insert();
		newItem("5", "Curl", "100", "3").insert();
		sql("update item set checked_flag=1 where column_0=?", "Curl");
		TodoList workout = loaded("5"); // Leg Press: 12 reps, 3 sets
		// An empty second option leaves the primary as the only key.
		workout.setSortOption2("");
		workout.setSortOption1("12"); // Reps, a number column
		workout.sortThings();
		// Reps compare as numbers, 9 < 12 < 100, whereas text order would put 100 first.
		assertEquals("bench,Leg Press,Curl", names(workout));
		workout.setSortDir1("d");
		workout.sortThings();
		assertEquals("Curl,Leg Press,bench", names(workout));
		workout.setSortDir1("a");
		workout.setSortOption1("10"); // Machine, a text column
		workout.sortThings();
		// Text ignores case, giving bench, then Curl, then Leg Press.
		assertEquals("bench,Curl,Leg Press", names(workout));
		workout.setSortOption2("10");
		workout.setSortOption1("checkedFlag");
		workout.sortThings();
		// Sorting by checked puts the unchecked bench and Leg Press first, in the order of the
		// secondary Machine column, and Curl last.
		assertEquals("bench,Leg Press,Curl", names(workout));
	}

	@Test
	public void repositionGivesAMovedEntryTheMidpointOfItsNeighbours() {
		DatabaseHelper.ensureDatabase();
		TodoList samples = loaded("1");
		ListEntry last = (ListEntry) samples.getThings().remove(9);
		samples.getThings().add(1, last);
		// Moved between the first two entries, list 11 gets the midpoint 1.5. Moved to the front
		// it gets 0.5, and moved to the end it gets 10.
		samples.repositionThing(last);
		assertEquals("1.5", query("select sort_order from list where list_id=11", "sort_order"));
		samples.getThings().remove(last);
		samples.getThings().add(0, last);
		samples.repositionThing(last);
		assertEquals("0.5", query("select sort_order from list where list_id=11", "sort_order"));
		samples.getThings().remove(last);
		samples.getThings().add(last);
		samples.repositionThing(last);
		assertEquals("10", query("select sort_order from list where list_id=11", "sort_order"));
	}

	// Groceries with Apples (unchecked, 10 x 2.50) and Cherries (checked, 1 x 3.25) after Bananas
	static Things groceriesWith3Items() {
		// Price and quantity are passed as text, and Cherries is checked by a direct update.
		DatabaseHelper.ensureDatabase();
		newItem("2", "Apples", "2.5", "10").insert();
		newItem("2", "Cherries", "3.25", "1").insert();
		sql("update item set checked_flag=1 where column_0=?", "Cherries");
		return ScreensTest.openGroceries();
	}

	static TodoList loaded(String id) {
		TodoList list = new TodoList(id);
		// Columns are loaded before the items, and the sort and search tests then use the list
		// without any screen.
		list.loadColumns();
		list.loadThings(false, true);
		return list;
	}

	static String names(TodoList list) {
		String names = "";
		// The column_0 values are joined in the list's current order; an empty list gives an empty
		// string.
		for (Object o : list.getThings()) names += (names.isEmpty() ? "" : ",") + ((ItemRecord) o).getFieldValues().get("column_0");
		return names;
	}

	static String selected(Things things) {
		String flags = "";
		// The selected flags of the screen's current list are joined in display order.
		for (Object o : Things.getCurrentList(things).getThings()) flags += (flags.isEmpty() ? "" : ",") + ((ListEntry) o).isSelected();
		return flags;
	}

	static String values(String sql, String field, String... args) {
		String values = "";
		// Each row is a HashMap keyed by column name; a missing field joins as the text null.
		for (Object row : DatabaseHelper.queryRows(sql, args, null)) values += (values.isEmpty() ? "" : ",") + ((HashMap) row).get(field);
		return values;
	}

	static String column0(String listId) {
		// Items are taken in sort_order, the stored order that the screen sorts rewrite.
		return values("select column_0 from item where list_id=? order by sort_order", "column_0", listId);
	}

	static ListView list(Activity activity) {
		return activity.findViewById(android.R.id.list);
	}

	static AlertDialog dialog() {
		// Idling first lets a dialog posted by the last action appear. Otherwise the latest dialog
		// may be an older one that is still remembered.
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static View listChild(AlertDialog dialog, int position) {
		// getChildAt counts only the rows on screen, so the position equals the adapter position
		// only while the list is at its top.
		return ((ListView) dialog.findViewById(R.id.listView)).getChildAt(position);
	}

	// Picks the current list's first column for the target's first column and confirms
	static void mapFirstColumnAndConfirm() {
		AlertDialog map = dialog();
		// The title check makes sure the latest dialog is the map and not the tree dialog behind
		// it.
		assertEquals("Map Columns", shadowOf(map).getTitle());
		((Spinner) listChild(map, 0).findViewById(R.id.MappedColumnSpinner)).setSelection(1);
		press(map, BUTTON_POSITIVE);
	}

	static View header(Things things, String title) {
		// Returns the header cell whose whole text equals title, or null if none does.
		ViewGroup header = things.findViewById(R.id.headerLayout1);
		for (int i = 0; i < header.getChildCount(); i++) {
			if (text(header.getChildAt(i)).equals(title)) return header.getChildAt(i);
		}
		return null;
	}

	// A horizontal swipe across the column header; a leftward one shows the next column
	static void swipe(Things things, float dx) {
		// The gesture starts at the centre of headerLayout and is sent to the decor view, so it
		// takes the normal touch path. It is a down, two moves 20 ms apart, and an up at the full
		// distance.
		float[] at = centre(things.findViewById(R.id.headerLayout));
		View window = things.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, at[0] + dx / 2, at[1], 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, at[0] + dx, at[1], 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, at[0] + dx, at[1], 0));
		// Idling lets the header redraw and save its new column position before the caller checks.
		ShadowLooper.idleMainLooper();
	}
}
