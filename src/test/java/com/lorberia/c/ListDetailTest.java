/*
 * Drives the list properties screen, ListDetail, under Robolectric. Each test reaches it from a
 * Things screen, edits the title, columns, options, folder colour or passcode by clicking real
 * views, and saves. It then reads the stored rows back with SQL and checks how the parent screen
 * draws the list once the result is handed back. The static helpers at the end read state back as
 * short strings, so one assertEquals covers a whole row, header or option set; ListJobsTest reuses
 * click. Calls must keep the screens' order: click and copyFrom idle the main looper so posted
 * work lands before the next assertion, and returnTo needs the child already finishing.
 */
package com.lorberia.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorberia.AppTest;
import com.lorberia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppHelper;
import unnamed.ColumnRecord;
import unnamed.DatabaseHelper;
import unnamed.ThingListAdapter;
import unnamed.TodoList;

public class ListDetailTest extends AppTest {

	@Test
	public void newListNeedsATitleAndUniqueColumnsAndTakesTheDefaultColumns() {
		Things samples = ScreensTest.openSamples();
		tapTag(samples, "5");
		ListDetail detail = next(samples, ListDetail.class);
		click(detail, R.id.save_button);
		assertEquals("LIST TITLE REQUIRED", dialogTitle());
		((EditText) detail.findViewById(R.id.title)).setText("Chores");
		click(detail, R.id.add_column_button);
		// Row 1 is the column just added; "Notes" clashes with row 0, the default column, which
		// the saved result shows as a textarea titled Notes.
		columnTitle(detail, 1).setText("Notes");
		click(detail, R.id.save_button);
		assertEquals("UNIQUE COLUMN TITLES", dialogTitle());
		columnTitle(detail, 1).setText("Who");
		click(detail, R.id.freezeFirstLayout);
		click(detail, R.id.save_button);
		assertEquals("List added.", ShadowToast.getTextOfLatestToast());
		// The new list is filed under list 1, whose screen started ListDetail.
		String id = query("select list_id from list where title='Chores' and parent_list_id=1 and action='set'", "list_id");
		// The default column keeps column_i 0, and the added Who column becomes text at column_i
		// 1.
		assertEquals("Notes textarea 0,Who text 1", columns(id));
		assertEquals("0,1", query("select group_concat(pos_i) as p from columnar where list_id=?", "p", id));
		returnTo(samples, detail);
		// The new list appears as the eleventh row, position 10, once the result reaches the
		// parent screen.
		assertEquals("Chores", shown(samples, 10));
	}

	@Test
	public void savingAListUnchecksItsItemsWhenNoLongerCheckableAndCompactsItsColumns() {
		Things home = home();
		// Item 1 is checked up front so that turning the checkable option off has something to
		// uncheck.
		DatabaseHelper.query("update item set checked_flag=1 where item_id=1");
		Things samples = open(home, 0);
		Things groceries = open(samples, 0);
		ListDetail detail = ColumnsTest.properties(groceries);
		// Clicking the layout row toggles its option, here switching checkable off for Groceries.
		click(detail, R.id.checkableLayout);
		// Picture goes with two taps on its minus button
		View minus = columnRow(detail, 2).findViewById(R.id.del_column_button);
		minus.performClick();
		minus.performClick();
		click(detail, R.id.save_button);
		assertEquals("List saved.", ShadowToast.getTextOfLatestToast());
		assertEquals("0", query("select checkable_flag from list where list_id=2", "checkable_flag"));
		assertEquals("0", query("select checked_flag from item where item_id=1", "checked_flag"));
		// The removed column keeps its columnar row, marked 'del', rather than being deleted.
		assertEquals("del", query("select action from columnar where columnar_id=5", "action"));
		// Compaction closes the gap Picture leaves: before, the columns were Item 0, Quantity 2,
		// Picture 3, Price 1, Total 4, as the copy test shows, so Total drops from column_i 4 to 3
		// and the others keep theirs.
		assertEquals("Item text 0,Quantity number 2,Price currency 1,Total currency 3", columns("2"));
		// The item's cells move with their columns: Total's 7.96 now sits in column_3, and
		// column_4 is left empty.
		assertEquals("Bananas|1.99|4|7.96|", query("select column_0||'|'||column_1||'|'||column_2||'|'||column_3||'|'||column_4 as v from item where item_id=1", "v"));
		returnTo(groceries, detail);
		// the list keeps its sort by Item
		assertEquals("0 a", query("select sort_i||' '||sort_dir as s from columnar where columnar_id=2", "s"));
		// With checkable off the row shows no check column, and the cells follow the display order
		// Item, Quantity, Price, Total.
		assertEquals("Bananas | 4 | $1.99 | $7.96", shown(groceries, 0));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void columnsAreAddedRetypedRenamedAndRemovedAndSurviveARotation() {
		Things samples = ScreensTest.openSamples();
		tapTag(samples, "5");
		// Built through an ActivityController from the intent Things started, so the same activity
		// can be recreated later to simulate a rotation.
		ActivityController<ListDetail> controller = Robolectric.buildActivity(ListDetail.class, shadowOf(samples).getNextStartedActivity()).setup();
		ListDetail detail = controller.get();
		Spinner type = columnRow(detail, 0).findViewById(R.id.TypeSpinner);
		assertEquals(24, ((TextView) ((ViewGroup) type.getAdapter().getDropDownView(0, null, type)).getChildAt(0)).getTextSize(), 0); // 12sp at density 2
		((EditText) detail.findViewById(R.id.title)).setText("Films");
		View minus = columnRow(detail, 0).findViewById(R.id.del_column_button);
		minus.performClick();
		minus.performClick();
		// With one column left, the second tap shows this dialog instead of removing the column.
		assertEquals("CAN'T DELETE ALL COLUMNS", dialogTitle());
		click(detail, R.id.add_column_button);
		click(detail, R.id.add_column_button);
		columnTitle(detail, 0).setText("Plot");
		columnTitle(detail, 1).setText("Film");
		columnTitle(detail, 2).setText("Year");
		((Spinner) columnRow(detail, 2).findViewById(R.id.TypeSpinner)).setSelection(2);
		// recreate() destroys and rebuilds ListDetail, so the titles typed above must come back
		// from its saved state.
		detail = controller.recreate().get();
		assertEquals("Plot", columnTitle(detail, 0).getText().toString());
		assertEquals("Year", columnTitle(detail, 2).getText().toString());
		minus = columnRow(detail, 0).findViewById(R.id.del_column_button);
		minus.performClick();
		// One tap leaves all three rows in place; the column goes only on the second tap.
		assertEquals(3, ((LinearLayout) detail.findViewById(R.id.columnsLayout)).getChildCount());
		minus.performClick();
		click(detail, R.id.save_button);
		String id = query("select list_id from list where title='Films'", "list_id");
		// Plot is gone and the remaining columns are renumbered from column_i 0, with Year kept as
		// a number column.
		assertEquals("Film text 0,Year number 1", columns(id));
	}

	@Test
	public void folderColourShowsOnTheHomeList() {
		Things home = home();
		// Opens the properties of home's first list, which the colour query below shows to be list
		// 1.
		contextMenu(home, row(home, 0), R.id.EditListProperties);
		ListDetail detail = next(home, ListDetail.class);
		click(detail, R.id.FolderColorButton);
		ListView colours = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		// The colour row is built straight from the dialog's adapter; clicking position 11 picks
		// the red folder, which the button shows before any save.
		colours.getAdapter().getView(11, null, colours).performClick();
		assertEquals(R.drawable.folder_red, shadowOf(((Button) detail.findViewById(R.id.FolderColorButton)).getBackground()).getCreatedFromResId());
		click(detail, R.id.save_button);
		// The colour is stored as this number, and the home screen then draws the matching folder
		// drawable.
		assertEquals("215062060", query("select color from list where list_id=1", "color"));
		returnTo(home, detail);
		assertTrue(images(drawn(home, 0)).contains("folder_red"));
	}

	@Test
	public void passcodeIsSetTwiceChangedAndTurnedOffOnlyWithTheRightCode() {
		Things samples = ScreensTest.openSamples();
		contextMenu(samples, row(samples, 0), R.id.EditListProperties);
		ListDetail detail = next(samples, ListDetail.class);
		click(detail, R.id.passcode_button);
		// Setting a passcode asks for it twice; a second entry that differs is rejected with a
		// message.
		passcode("1234", AlertDialog.BUTTON_POSITIVE);
		passcode("9999", AlertDialog.BUTTON_POSITIVE);
		assertEquals("The passcodes do not match. Please try again.", message());
		// The helper presses OK on the mismatch message before typing, so entry starts over from
		// the first code.
		passcode("1234", AlertDialog.BUTTON_POSITIVE);
		passcode("1234", AlertDialog.BUTTON_POSITIVE);
		assertEquals("Passcode Set", ShadowToast.getTextOfLatestToast());
		assertEquals("On", ((TextView) detail.findViewById(R.id.passcode_status)).getText().toString());
		click(detail, R.id.passcode_button);
		// Changing an existing passcode first asks for the current one, and a wrong one shows this
		// message.
		passcode("0000", AlertDialog.BUTTON_POSITIVE);
		assertEquals("Incorrect passcode.", message());
		passcode("1234", AlertDialog.BUTTON_POSITIVE);
		// After the right current code, the new one is entered twice.
		passcode("5678", AlertDialog.BUTTON_POSITIVE);
		passcode("5678", AlertDialog.BUTTON_POSITIVE);
		assertEquals("Passcode Changed", ShadowToast.getTextOfLatestToast());
		click(detail, R.id.passcode_button);
		// The neutral button turns the passcode off, again only after the current code: the old
		// 1234 is refused and 5678 is accepted.
		passcode("1234", AlertDialog.BUTTON_NEUTRAL);
		assertEquals("Incorrect passcode.", message());
		passcode("5678", AlertDialog.BUTTON_NEUTRAL);
		assertEquals("Passcode Turned Off", ShadowToast.getTextOfLatestToast());
		click(detail, R.id.passcode_button);
		passcode("2468", AlertDialog.BUTTON_POSITIVE);
		passcode("2468", AlertDialog.BUTTON_POSITIVE);
		// The passcode stays on the screen until Save writes it to list 2, the list at row 0.
		click(detail, R.id.save_button);
		assertEquals("2468", query("select password from list where list_id=2", "password"));
		returnTo(samples, detail);
		row(samples, 0).performClick();
		// Tapping the now locked list on the parent screen asks for the passcode before it opens.
		assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("Enter Passcode"));
	}

	@Test
	public void newListIsCopiedFromAnotherWithOrWithoutItsContents() {
		Things samples = ScreensTest.openSamples();
		tapTag(samples, "5");
		// copied after a rotation, which restores the default columns' rows
		ActivityController<ListDetail> controller = Robolectric.buildActivity(ListDetail.class, shadowOf(samples).getNextStartedActivity()).setup().recreate();
		ListDetail detail = controller.get();
		// Copying from position 1 fills in the title and columns of Groceries and leaves its
		// contents out.
		copyFrom(detail, 1, false);
		assertEquals("Groceries", ((EditText) detail.findViewById(R.id.title)).getText().toString());
		// the copied formulas outlast a look at the columns and a rotation
		ManageColumns manage = ColumnsTest.manage(detail);
		click(manage, R.id.cancel_button);
		returnTo(detail, manage);
		detail = controller.recreate().get();
		((EditText) detail.findViewById(R.id.title)).setText("Shopping");
		click(detail, R.id.save_button);
		String id = query("select list_id from list where title='Shopping'", "list_id");
		// The copy keeps all five columns of Groceries with their types and column_i slots, the
		// image column included.
		assertEquals("Item text 0,Quantity number 2,Picture image 3,Price currency 1,Total currency 4", columns(id));
		assertEquals(" Quantity x Price", formula(id, "Total"));
		// Without Include Contents no items are copied.
		assertEquals("0", query("select count(*) as n from item where list_id=?", "n", id));
		Things home = home();
		tapTag(home, "5");
		detail = next(home, ListDetail.class);
		// From home, position 0 is SAMPLES, copied with its contents.
		copyFrom(detail, 0, true);
		((EditText) detail.findViewById(R.id.title)).setText("Samples 2");
		click(detail, R.id.save_button);
		id = query("select list_id from list where title='Samples 2'", "list_id");
		// The copy carries the eleven sublists under the new list, with the items and formulas of
		// Groceries inside.
		assertEquals("11", query("select count(*) as n from list where parent_list_id=?", "n", id));
		String groceries = query("select list_id from list where title='Groceries' and parent_list_id=?", "list_id", id);
		assertEquals("Bananas", query("select column_0 from item where list_id=?", "column_0", groceries));
		assertEquals(" Quantity x Price", formula(groceries, "Total"));
		returnTo(home, detail);
		assertEquals("Samples 2", shown(home, 1));
	}

	@Test
	public void contentsAreNotCopiedPastTheLiteLimit() {
		Things samples = ScreensTest.openSamples();
		// With twenty extra items in list 6, copying with contents runs into the lite limit.
		for (int i = 0; i < 20; i++) sql("insert into item (list_id, included_flag, action, column_0) values (6, 1, 'set', ?)", "PIN " + i);
		tapTag(samples, "5");
		ListDetail detail = next(samples, ListDetail.class);
		copyFrom(detail, 1, true);
		assertEquals(detail.getString(R.string.lite_limit_reached_title), dialogTitle());
		// Declining the limit dialog still lets the list be saved with the copied columns only:
		// five columnar rows and no items.
		press(AlertDialog.BUTTON_NEGATIVE);
		((EditText) detail.findViewById(R.id.title)).setText("Shopping");
		click(detail, R.id.save_button);
		String id = query("select list_id from list where title='Shopping'", "list_id");
		assertEquals("5", query("select count(*) as n from columnar where list_id=?", "n", id));
		assertEquals("0", query("select count(*) as n from item where list_id=?", "n", id));
	}

	@Test
	public void optionsWithoutTheirPrerequisitesAreClearedWhenOpened() {
		Things home = home();
		// List 3 gets four dependent options while checkable and the total row are both off;
		// opening disables the three controls options reads, and saving writes all four flags back
		// as 0.
		DatabaseHelper.query("update list set checkable_flag=0, total_row_flag=0, delete_checked_flag=1, freeze_total_row_flag=1, total_checked_flag=1, total_unchecked_flag=1 where list_id=3");
		Things samples = open(home, 0);
		contextMenu(samples, row(samples, 1), R.id.EditListProperties);
		ListDetail detail = next(samples, ListDetail.class);
		assertEquals("delete false, freeze total false, total checked false", options(detail));
		click(detail, R.id.save_button);
		assertEquals("0 0 0 0", query("select delete_checked_flag||' '||freeze_total_row_flag||' '||total_checked_flag||' '||total_unchecked_flag as f from list where list_id=3", "f"));
	}

	@Test
	public void listIsDeletedWithOrWithoutConfirmingAndItsScreenCloses() {
		// With the ask preference on, Delete List shows a confirmation first.
		AppHelper.putBooleanPref("ask_before_delete_flag", true);
		Things samples = ScreensTest.openSamples();
		Things groceries = open(samples, 0);
		ListDetail detail = ColumnsTest.properties(groceries);
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.DeleteList));
		assertEquals("Delete List?", message());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("List deleted.", ShadowToast.getTextOfLatestToast());
		assertEquals("del", query("select action from list where list_id=2", "action"));
		returnTo(groceries, detail);
		// Deleting finishes the list screen under the properties screen too, once the result is
		// handed back.
		assertTrue(groceries.isFinishing());
		returnTo(samples, groceries);
		// The first row of SAMPLES is now To Do.
		assertEquals("To Do | 0/1", shown(samples, 0));
		AppHelper.putBooleanPref("ask_before_delete_flag", false);
		Things todo = open(samples, 0);
		detail = ColumnsTest.properties(todo);
		// With the preference off, the list is marked deleted straight away, with no dialog.
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.DeleteList));
		assertEquals("del", query("select action from list where list_id=3", "action"));
		returnTo(todo, detail);
		assertTrue(todo.isFinishing());
	}

	@Test
	public void listOptionsEnableEachOtherAndShapeTheListScreen() {
		Things samples = ScreensTest.openSamples();
		Things groceries = open(samples, 0);
		// Groceries starts checkable, with a total row drawn among the list rows rather than
		// frozen.
		assertEquals("check | Quantity | Picture | Price | Total; 3 rows; no frozen total", screen(groceries));
		ListDetail detail = ColumnsTest.properties(groceries);
		// Delete checked depends on checkable, freeze total on the total row, and total checked on
		// both, as the toggles below show.
		assertEquals("delete true, freeze total true, total checked true", options(detail));
		click(detail, R.id.totalCheckedLayout);
		click(detail, R.id.checkableLayout);
		// Switching checkable off disables delete and total checked and also unticks total
		// checked.
		assertEquals("delete false, freeze total true, total checked false", options(detail));
		assertFalse(((CheckBox) detail.findViewById(R.id.total_checked_flag)).isChecked());
		click(detail, R.id.totalRowLayout);
		click(detail, R.id.checkableLayout);
		// With the total row off and checkable back on, delete returns while freeze total and
		// total checked stay disabled.
		assertEquals("delete true, freeze total false, total checked false", options(detail));
		click(detail, R.id.totalRowLayout);
		assertEquals("delete true, freeze total true, total checked true", options(detail));
		click(detail, R.id.checkableLayout);
		click(detail, R.id.freezeTotalRowLayout);
		click(detail, R.id.freezeFirstLayout);
		click(detail, R.id.save_button);
		// Saved: checkable off, total row on, frozen total on, and total checked off since it was
		// unticked.
		assertEquals("0 1 1 0", query("select checkable_flag||' '||total_row_flag||' '||freeze_total_row_flag||' '||total_checked_flag as f from list where list_id=2", "f"));
		returnTo(groceries, detail);
		// The total leaves the list rows, so 3 becomes 2, and it is drawn in the frozen row
		// instead; the header now starts with Item and has no check column.
		assertEquals("Item | Quantity | Picture | Price; 2 rows; frozen total 4 | $1.99", screen(groceries));
	}

	@Test
	public void deletedColumnsCloseUpWithTheirItemsCells() {
		// All Columns uses column_0 to column_22; Note (1) and Email (9) go
		DatabaseHelper.query("update columnar set action='del' where columnar_id in (29, 36)");
		// compactColumns renumbers the live columns of list 11 to close the gaps and moves each
		// item's cells to match.
		new TodoList("11").compactColumns();
		String where = " from columnar where list_id=? and action<>'del'";
		// Of the 23 slots, two are removed, which leaves 21 live columns packed into 0 to 20.
		assertEquals("0 20 21", query("select min(column_i)||' '||max(column_i)||' '||count(distinct column_i) as c" + where, "c", "11"));
		// Each column moves down once per removed column below it: Phone goes from 8 to 7, Website
		// from 10 to 8 and Voice Memo from 22 to 20.
		assertEquals("7 8 20", query("select group_concat(column_i, ' ') as c from (select column_i" + where + " and title in ('Phone', 'Website', 'Voice Memo') order by column_i)", "c", "11"));
		// Item 10's Phone and Website values follow their columns, and the top two slots, 21 and
		// 22, are emptied.
		assertEquals("(310) 555-1212|www.sample.example||", query("select column_7||'|'||column_8||'|'||column_21||'|'||column_22 as v from item where item_id=10", "v"));
	}

	// The header (with the check column, if any), the rows of the list and the frozen total row
	static String screen(Things things) {
		ViewGroup header = things.findViewById(R.id.headerLayout1);
		// totalRow is the adapter's frozen total view, read here only for its visibility and text.
		View totalRow = ((ThingListAdapter) ((ListView) things.findViewById(android.R.id.list)).getAdapter()).totalRow;
		// An INVISIBLE checkbox in the header's first child marks the check column, so it is
		// reported as "check".
		return (header.getChildAt(0).findViewById(R.id.checkBox).getVisibility() == View.INVISIBLE ? "check | " : "") + text(header) + "; "
				+ ((ListView) things.findViewById(android.R.id.list)).getAdapter().getCount() + " rows; "
				+ (totalRow.getVisibility() == View.VISIBLE ? "frozen total " + text(totalRow) : "no frozen total");
	}

	static String options(ListDetail detail) {
		// Reports whether each dependent option's checkbox is enabled, not whether it is ticked.
		return "delete " + detail.findViewById(R.id.delete_checked_flag).isEnabled() + ", freeze total " + detail.findViewById(R.id.freeze_total_row_flag).isEnabled()
				+ ", total checked " + detail.findViewById(R.id.total_checked_flag).isEnabled();
	}

	// Picks the list at that row of the Copy From dialog, ticking Include Contents first if asked
	static void copyFrom(ListDetail detail, int position, boolean contents) {
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.CopyFrom));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Include Contents is ticked before a list is picked.
		if (contents) dialog.findViewById(R.id.checkbox).performClick();
		ListView lists = dialog.findViewById(R.id.listView);
		// The row view comes from the dialog's adapter and is clicked directly; idling the looper
		// lets the copy finish before the caller asserts.
		lists.getAdapter().getView(position, null, lists).performClick();
		ShadowLooper.idleMainLooper();
	}

	static String formula(String listId, String column) {
		// Only the live column with that title in the list is looked up, and its math is loaded
		// before the formula items are read.
		ColumnRecord record = new ColumnRecord(query("select columnar_id from columnar where action<>'del' and list_id=? and title=?", "columnar_id", listId, column));
		record.loadMath();
		return AppHelper.buildFormulaText(record.getMathItems());
	}

	// Types the code into the passcode dialog showing and presses that button
	static void passcode(String code, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// If the latest dialog has no passcode field, as with a mismatch or wrong-code message,
		// its positive button is pressed first and the dialog that follows is used.
		if (dialog.findViewById(R.id.passcode) == null) {
			press(AlertDialog.BUTTON_POSITIVE);
			dialog = ShadowAlertDialog.getLatestAlertDialog();
		}
		((EditText) dialog.findViewById(R.id.passcode)).setText(code);
		press(button);
	}

	// The drawables the row's images were made from
	static String images(View view) {
		// An ImageView gives its drawable's resource entry name and a space; other leaf views give
		// nothing.
		if (view instanceof ImageView) return view.getResources().getResourceEntryName(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId()) + " ";
		String images = "";
		// View groups are walked depth first, so the names come in screen order.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) images += images(((ViewGroup) view).getChildAt(i));
		return images;
	}

	// The row at that position as the list screen draws it
	static String shown(Activity activity, int position) {
		return text(drawn(activity, position));
	}

	static View drawn(Activity activity, int position) {
		ListView list = activity.findViewById(android.R.id.list);
		// A null convertView makes the adapter build a fresh row.
		return list.getAdapter().getView(position, null, list);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	static View columnRow(ListDetail detail, int row) {
		// Child n of columnsLayout is the editor row for the n-th column on screen.
		return ((LinearLayout) detail.findViewById(R.id.columnsLayout)).getChildAt(row);
	}

	static EditText columnTitle(ListDetail detail, int row) {
		return columnRow(detail, row).findViewById(R.id.ColumnTitle);
	}

	// The list's live columns in display order: title, type and column_i of each
	static String columns(String listId) {
		// Deleted columns are left out, and each remaining one is written as title, type and
		// column_i.
		return query("select group_concat(title || ' ' || type || ' ' || column_i, ',') as c from (select * from columnar where list_id=? and action<>'del' order by sort_order)", "c", listId);
	}

	// Hands the finished screen's result back to the screen that started it
	static void returnTo(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// Robolectric matches the child's starting intent to its request and delivers the child's
		// result code and data to the parent.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		ShadowLooper.idleMainLooper();
	}
}
