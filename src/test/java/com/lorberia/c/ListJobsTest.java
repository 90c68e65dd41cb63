/*
 * Exercises the list screen's jobs under Robolectric: it seeds the database with sql, opens
 * screens and taps the views they draw, then checks stored rows, toasts, dialogs and started
 * intents. AppHelper.pendingItems is shared between tests, so it is cleared before each one. The
 * tests rely on the sample data's numbering, such as list 2 for Groceries and list 11 for All
 * Columns. Helpers near the end lock lists, narrow All Columns to a few columns and collect a
 * row's tappable views depth first.
 */
package com.lorberia.c;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorberia.AppTest;
import com.lorberia.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppHelper;

/** The list screen's jobs: passcodes, the list tree, deleting, checking, quick edits, cell links and CSV export. */
public class ListJobsTest extends AppTest {

	@Before
	public void forgetUnlocks() {
		// The set holds ids of lists already unlocked, so clearing it keeps an unlock in one test
		// from carrying into the next.
		AppHelper.pendingItems.clear();
	}

	@Test
	public void lockedListOpensOnlyWithItsPasscode() {
		// lock gives list 2, Groceries, the passcode 1234.
		lock("2");
		Things samples = ScreensTest.openSamples();
		contextMenu(samples, row(samples, 0), R.id.ViewList);
		passcode("0000");
		assertEquals("Incorrect passcode.", message());
		// Dismissing the wrong-code message leaves the passcode dialog as the latest again for the
		// next try.
		press(BUTTON_POSITIVE);
		passcode("1234");
		assertEquals("Groceries", next(samples, Things.class).getTitle());
	}

	@Test
	public void lockListsForgetsTheUnlockedLists() {
		lock("1");
		AppHelper.pendingItems.add("1"); // unlocked earlier
		Things home = home();
		Menu menu = new RoboMenu(home);
		// The menu is prepared first so that the item's visibility reflects the pending unlock.
		home.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.LockLists).isVisible());
		home.onOptionsItemSelected(menu.findItem(R.id.LockLists));
		// The toast counts the lists locked again, and the next tap on list 1 asks for its
		// passcode.
		assertEquals("1 list locked.", ShadowToast.getTextOfLatestToast());
		tap(row(home, 0));
		assertEquals("Enter Passcode", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void goToOpensAListFromTheTree() {
		lock("1");
		Things home = home();
		home.onOptionsItemSelected(new RoboMenuItem(R.id.GoTo));
		ListView tree = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		// Twelve tree rows in all, with SAMPLES, list 1, at position 1.
		assertEquals(12, tree.getAdapter().getCount());
		assertEquals(26, ((TextView) tree.getAdapter().getView(1, null, tree).findViewById(R.id.list_title)).getTextSize(), 0); // 13sp at density 2
		tap(tree.getAdapter().getView(1, null, tree).findViewById(R.id.open_close_image));
		// Tapping the open/close image stores collapsed_flag on the list, and collapsing SAMPLES
		// hides its sublists, which leaves 2 rows.
		assertEquals("1", query("select collapsed_flag from list where list_id=1", "collapsed_flag"));
		assertEquals(2, tree.getAdapter().getCount());
		tap(tree.getAdapter().getView(1, null, tree).findViewById(R.id.open_close_image));
		assertEquals("0", query("select collapsed_flag from list where list_id=1", "collapsed_flag"));
		// Groceries sits in the locked SAMPLES
		tap(tree.getAdapter().getView(2, null, tree));
		// A sublist of a locked list is refused with a toast rather than a passcode prompt.
		assertEquals("List is a sublist of a locked list and so cannot be selected.", ShadowToast.getTextOfLatestToast());
		tap(tree.getAdapter().getView(1, null, tree));
		// The locked list itself can be picked once its passcode is given.
		passcode("1234");
		assertEquals("SAMPLES", next(home, Things.class).getTitle());
	}

	@Test
	public void aListOpenedFromTheTreeSavesItsPropertiesBesideItems() {
		sql("update list set parent_list_id=?, sort_order=? where list_id=?", "2", "99", "7"); // Movies after Groceries' items
		Things home = home();
		home.onOptionsItemSelected(new RoboMenuItem(R.id.GoTo));
		ListView tree = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		// After the move, Movies is row 3 of the tree, nested under Groceries.
		tap(tree.getAdapter().getView(3, null, tree));
		Things movies = next(home, Things.class);
		ListDetail detail = ColumnsTest.properties(movies);
		((EditText) detail.findViewById(R.id.title)).setText("Films");
		// Saving the properties of a list reached through the tree still updates the row of list
		// 7.
		ListDetailTest.click(detail, R.id.save_button);
		assertEquals("Films", query("select title from list where list_id=?", "title", "7"));
	}

	@Test
	public void deleteListAsksThenMarksItsRowsAndCloses() {
		Things groceries = ScreensTest.openGroceries();
		// With the preference left unchanged, the delete asks first.
		groceries.onOptionsItemSelected(new RoboMenuItem(R.id.DeleteList));
		assertEquals("Delete List?", message());
		press(BUTTON_POSITIVE);
		assertEquals("del", query("select action from list where list_id=2", "action"));
		// The list's items and all its columns are marked 'del' along with it.
		assertEquals("del", query("select action from item where list_id=2", "action"));
		assertEquals("0", query("select count(*) as n from columnar where list_id=2 and action<>'del'", "n"));
		assertTrue(groceries.isFinishing());
	}

	@Test
	public void deleteItemOrSublistWithoutAsking() {
		AppHelper.putBooleanPref("ask_before_delete_flag", false);
		Things groceries = ScreensTest.openGroceries();
		contextMenu(groceries, row(groceries, 0), R.id.DeleteItem);
		assertEquals("del", query("select action from item where item_id=1", "action"));
		assertEquals(1, ((ListView) groceries.findViewById(android.R.id.list)).getAdapter().getCount());
		// SAMPLES goes with every list, item and column inside it
		Things home = home();
		contextMenu(home, row(home, 0), R.id.DeleteList);
		// Only lists 0 and 12 stay live: SAMPLES and every list under it are marked 'del'.
		assertEquals("0|12", query("select group_concat(list_id, '|') as ids from list where action<>'del'", "ids"));
		assertEquals("0", query("select count(*) as n from item where action<>'del'", "n"));
		// No live item is left anywhere, and lists 1 to 11 lose every column.
		assertEquals("0", query("select count(*) as n from columnar where list_id between 1 and 11 and action<>'del'", "n"));
		assertEquals(1, ((ListView) home.findViewById(android.R.id.list)).getAdapter().getCount());
	}

	@Test
	public void checkingAnItemStoresItAndResortsTheList() {
		// The extra item starts first in Groceries, with its row text beginning with 9.
		newItem("2", "Apples", "", "9").insert();
		Things groceries = openList("2");
		assertTrue(text(row(groceries, 0)).startsWith("9"));
		tap(checkBox(groceries, 0));
		assertEquals("1", query("select checked_flag from item where column_0='Apples'", "checked_flag"));
		// Checking stores the flag and re-sorts the list, so Bananas, whose row begins with 4,
		// comes first and the checked item moves to row 1.
		assertEquals("List Sorted", ShadowToast.getTextOfLatestToast());
		assertTrue(text(row(groceries, 0)).startsWith("4"));
		tap(checkBox(groceries, 1));
		assertEquals("0", query("select checked_flag from item where column_0='Apples'", "checked_flag"));
		// a list that deletes checked items asks first
		sql("update list set delete_checked_flag=? where list_id=?", "1", "3");
		Things toDo = openList("3");
		tap(checkBox(toDo, 0));
		assertEquals("Delete Item?", message());
		press(BUTTON_POSITIVE);
		assertEquals("del", query("select action from item where item_id=2", "action"));
	}

	@Test
	public void checkAllAndUncheckAll() {
		newItem("2", "Apples", "", "9").insert();
		Things groceries = openList("2");
		groceries.onOptionsItemSelected(new RoboMenuItem(R.id.CheckUncheck));
		// Item 0 of the Check/Uncheck dialog checks everything and item 1 unchecks everything; the
		// min and max of checked_flag prove it for every item of list 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowLooper.idleMainLooper();
		assertEquals("1", query("select min(checked_flag) as c from item where list_id=2", "c"));
		assertEquals("List Sorted", ShadowToast.getTextOfLatestToast());
		assertTrue(checkBox(groceries, 1).isChecked());
		groceries.onOptionsItemSelected(new RoboMenuItem(R.id.CheckUncheck));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowLooper.idleMainLooper();
		assertEquals("0", query("select max(checked_flag) as c from item where list_id=2", "c"));
		assertFalse(checkBox(groceries, 1).isChecked());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the page dots of 24 columns run past the screen's edges
	public void quickEditsCounterSwitchAndThreeWayCells() {
		showColumnsFrom("39"); // Switch, 3-way, Rating, Counter, Created
		Things all = openList("11");
		tap(taps(all, 0).get(2));
		tap(taps(all, 0).get(3));
		tap(taps(all, 0).get(3));
		tap(taps(all, 0).get(4));
		assertEquals("0|0|4", query("select column_12||'|'||column_15||'|'||column_14 as v from item where item_id=10", "v"));
		// With the setting of columnar 43 changed to 0 and the list reopened, the same single tap
		// stores 3 instead of 4, so the tap's result depends on that setting.
		sql("update columnar set setting=? where columnar_id=?", "0", "43");
		all = openList("11");
		tap(taps(all, 0).get(4));
		assertEquals("3", query("select column_14 from item where item_id=10", "column_14"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cellsOpenTheDialerMessagesMailAndBrowser() {
		showColumnsFrom("40"); // Phone, Email, Website, Address, Contact
		Things all = openList("11");
		tap(taps(all, 0).get(2));
		// The phone cell offers a choice: item 0 dials and item 1 opens messages for the same
		// number.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertIntent(all, Intent.ACTION_DIAL, "tel:(310) 555-1212");
		tap(taps(all, 0).get(2));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertIntent(all, Intent.ACTION_VIEW, "sms:(310) 555-1212");
		tap(taps(all, 0).get(3));
		// The email and website cells start their intents straight away, with no choice dialog.
		assertIntent(all, Intent.ACTION_SENDTO, "mailto:info@sample.example");
		tap(taps(all, 0).get(4));
		assertIntent(all, Intent.ACTION_VIEW, "http://www.sample.example");
	}

	@Test
	public void exportSharesTheListAsQuotedCsv() throws Exception {
		// The new name holds quotes and a comma, so the export has to double the quotes and wrap
		// the field.
		sql("update item set column_0=? where item_id=?", "Ripe \"Cavendish\", 6-pack", "1");
		Things groceries = openList("2");
		groceries.onOptionsItemSelected(new RoboMenuItem(R.id.Email));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.as_csv_layout));
		Intent share = shadowOf(groceries).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		assertEquals("text/csv", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" - Groceries"));
		ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// The header begins with COLOR and CHK before the quoted column titles, and every cell is
		// quoted except the check flag.
		assertEquals("COLOR,CHK,\"Item\",\"Quantity\",\"Picture\",\"Price\",\"Total\"\n"
				+ "\"226085040\",0,\"Ripe \"\"Cavendish\"\", 6-pack\",\"4\",\"\",\"1.99\",\"7.96\"\n",
				new String(Files.readAllBytes(new File(files.get(0).getPath()).toPath())));
		// from home every list with items goes, each in its own file
		Things home = home();
		home.onOptionsItemSelected(new RoboMenuItem(R.id.Email));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.as_csv_layout));
		share = shadowOf(home).getNextStartedActivity();
		// From home, ten files are shared, and the subject names their lists in order.
		assertEquals(10, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
		assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" - Groceries, To Do, Homework, Workout, Passwords, Movies, Music, Wines, Gift List, All Columns"));
	}

	static void lock(String listId) {
		// Every list locked in these tests gets the passcode 1234.
		sql("update list set password=? where list_id=?", "1234", listId);
	}

	// Makes "All Columns" show its columns from the given one on
	static void showColumnsFrom(String columnarId) {
		// Setting pos_i to -1 on every column of list 11 and then 0 on the chosen one makes All
		// Columns start its shown columns there.
		sql("update columnar set pos_i=-1 where list_id=?", "11");
		sql("update columnar set pos_i=0 where columnar_id=?", columnarId);
	}

	static void tap(View view) {
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	static void passcode(String code) {
		// Types into whatever dialog is latest, so a message dialog must be dismissed first.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.passcode)).setText(code);
		press(BUTTON_POSITIVE);
	}

	static CheckBox checkBox(Things things, int position) {
		return row(things, position).findViewById(R.id.checkBox);
	}

	// The tappable views of a row in screen order, the row itself first
	static List<View> taps(Things things, int position) {
		return taps(row(things, position), new ArrayList<View>());
	}

	static List<View> taps(View view, List<View> found) {
		// Only views with click listeners count, and children are visited after their parent, in
		// child order.
		if (view.hasOnClickListeners()) found.add(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) taps(((ViewGroup) view).getChildAt(i), found);
		return found;
	}

	static void assertIntent(Things things, String action, String data) {
		Intent intent = shadowOf(things).getNextStartedActivity();
		assertEquals(action, intent.getAction());
		// The scheme and the scheme-specific part are joined back together, so the expected text
		// is compared decoded, as in "tel:(310) 555-1212".
		assertEquals(data, intent.getScheme() + ":" + intent.getData().getSchemeSpecificPart());
	}
}
