/*
 * Drives the column screens the way a user would, through the chain from a list to its properties,
 * then its columns, then one column's details, and then a sub-screen for width, picklist or
 * calculation. Each helper opens the following screen from the one before, and saveAll presses
 * save back up the same chain. Nothing is stored until every screen in the chain has been saved.
 * Assertions read the database through query and the in-memory current column through AppHelper.
 * drag plays a down and up touch pair on a ListView, so one helper covers taps, reorders and
 * swipes.
 */
package com.lorberia.c;

import static com.lorberia.c.ListDetailTest.click;
import static com.lorberia.c.ListDetailTest.columns;
import static com.lorberia.c.ListDetailTest.returnTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorberia.AppTest;
import com.lorberia.R;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppHelper;
import unnamed.DatabaseHelper;
import unnamed.StringUtils;

public class ColumnsTest extends AppTest {

	@Test
	public void columnsAreReorderedByDragAndDrop() {
		Things groceries = ScreensTest.openGroceries();
		ListDetail detail = properties(groceries);
		ManageColumns manage = manage(detail);
		// Releasing row 0 over row 2 moves Item to the third place, and the rows behind it shift
		// up by one.
		drag(manage, 0, 2);
		assertEquals("Quantity", title(manage, 0));
		assertEquals("Item", title(manage, 2));
		click(manage, R.id.save_button);
		returnTo(detail, manage);
		click(detail, R.id.save_button);
		// The number after each type travels with its column; Item keeps 0 while standing third,
		// so only the order changes.
		assertEquals("Quantity number 2,Picture image 3,Item text 0,Price currency 1,Total currency 4", columns("2"));
		returnTo(groceries, detail);
		assertEquals("check | Quantity | Picture | Item | Price; 3 rows; no frozen total", ListDetailTest.screen(groceries));
	}

	@Test
	public void columnDetailsOpenFromTheirRow() {
		ManageColumns manage = manage(properties(ScreensTest.openGroceries()));
		ColumnDetail column = column(manage, 3);
		assertEquals("Price", text(column.findViewById(R.id.title)));
		assertEquals("Currency", text(column.findViewById(R.id.type)));
	}

	@Test
	public void customWidthIsSetWithTheSeekBarAndUntickingMakesItAutomatic() {
		Things groceries = ScreensTest.openGroceries();
		ListDetail detail = properties(groceries);
		ManageColumns manage = manage(detail);
		ColumnDetail column = column(manage, 1);
		// tapTag finds a view by its tag string, so the tests reach the flag and layout rows
		// without ids.
		tapTag(column, "custom_width_layout_tag");
		ColCustomWidth width = next(column, ColCustomWidth.class);
		((SeekBar) width.findViewById(R.id.seek)).setProgress(120);
		// Runs the SeekBar's posted change work so the chosen width is held before save is tapped.
		ShadowLooper.idleMainLooper();
		tapTag(width, "save_button");
		returnTo(column, width);
		// the preview bar is as wide as the chosen width
		assertEquals(120, ((TextView) column.findViewById(R.id.width)).getMaxWidth());
		// Unticking the custom flag stores "-1" as the width and hides the preview bar. Ticking it
		// again opens the width screen afresh.
		tapTag(column, "custom_width_flag_tag");
		assertEquals("-1", AppHelper.getCurrentColumn().getWidth());
		assertEquals(View.GONE, column.findViewById(R.id.width).getVisibility());
		tapTag(column, "custom_width_flag_tag");
		width = next(column, ColCustomWidth.class);
		((SeekBar) width.findViewById(R.id.seek)).setProgress(80);
		ShadowLooper.idleMainLooper();
		// Saving through the options menu must behave the same as the save button used earlier.
		width.onOptionsItemSelected(new RoboMenuItem(R.id.Save));
		returnTo(column, width);
		saveAll(groceries, detail, manage, column);
		// Columnar 3 is Quantity, the column at position 1 that was edited.
		assertEquals("80", query("select width from columnar where columnar_id=3", "width"));
		// the list's header gives Quantity that width plus its padding
		View cell = ((ViewGroup) groceries.findViewById(R.id.headerLayout1)).getChildAt(2);
		assertEquals("Quantity", text(cell));
		// The header cell is the stored width plus 18dp of padding converted to pixels.
		assertEquals(80 + StringUtils.dpToPx(18), cell.getLayoutParams().width);
	}

	@Test
	public void columnIsLinkedToAPicklistOfAnotherListsColumn() {
		Things groceries = ScreensTest.openGroceries();
		// The password is set before the picklist screen is built, so the offer below must reflect
		// it.
		DatabaseHelper.query("update list set password='1' where list_id=6");
		ListDetail detail = properties(groceries);
		ManageColumns manage = manage(detail);
		ColumnDetail column = column(manage, 0);
		tapTag(column, "picklist_layout_tag");
		ColPicklist picklist = next(column, ColPicklist.class);
		ListView lists = picklist.getListView();
		String offered = "";
		// Each row is built from the adapter, so lists below the visible area are included in the
		// check.
		for (int i = 0; i < lists.getAdapter().getCount(); i++) offered += text(lists.getAdapter().getView(i, null, lists)) + ", ";
		assertTrue(offered, offered.contains("Movies | Title") && !offered.contains("Passwords"));
		// Picking row 6 brings up a dialog of that list's values, and the positive button links
		// the column to it.
		lists.getAdapter().getView(6, null, lists).performClick();
		assertEquals("[Pulp Fiction]", Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
		press(AlertDialog.BUTTON_POSITIVE);
		returnTo(column, picklist);
		assertEquals("Movies | Title", text(column.findViewById(R.id.picklistSummary)));
		saveAll(groceries, detail, manage, column);
		// Columnar 2 is Item, the column at position 0; it now points at columnar 16.
		assertEquals("16", query("select linked_columnar_id from columnar where columnar_id=2", "linked_columnar_id"));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void calculationIsBuiltCheckedAndComputesTheItems() {
		Things samples = ScreensTest.openSamples();
		// the properties of the list's row, whose record holds none of its items
		contextMenu(samples, row(samples, 0), R.id.EditListProperties);
		ListDetail detail = next(samples, ListDetail.class);
		ManageColumns manage = manage(detail);
		ColumnDetail column = column(manage, 4);
		tapTag(column, "calculation_flag_tag");
		tapTag(column, "calculation_layout_tag");
		ColCalculation calculation = next(column, ColCalculation.class);
		click(calculation, R.id.ColumnButton);
		// A tap on equation row 0, the new column term, opens the chooser. It offers an empty
		// entry first, then the columns that can be used in a formula, so item 1 is Quantity.
		drag(calculation, 0, 0);
		assertEquals("[, Quantity (Number), Price (Currency)]", Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		click(calculation, R.id.PlusButton);
		click(calculation, R.id.ConstantButton);
		// a constant not yet typed in is refused
		click(calculation, R.id.save_button);
		assertEquals("Please be sure to enter a valid equation", ShadowToast.getTextOfLatestToast());
		// Row 2 is the empty constant term, and tapping it opens the dialog that takes its value.
		drag(calculation, 2, 2);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.constant)).setText("1");
		press(AlertDialog.BUTTON_POSITIVE);
		click(calculation, R.id.TimesButton);
		click(calculation, R.id.ColumnButton);
		// The terms are now Quantity, +, 1, x and a column at row 4, which is set to Price through
		// item 2.
		drag(calculation, 4, 4);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(26, ((TextView) calculation.findViewById(R.id.equation)).getTextSize(), 0); // 13sp at density 2
		String equation = text(calculation.findViewById(R.id.equation));
		// A sixth term is added and then removed with the dialog's Delete button, and the equation
		// text must come back to what it was.
		click(calculation, R.id.ColumnButton);
		drag(calculation, 5, 5);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		drag(calculation, 5, 5);
		press(AlertDialog.BUTTON_NEGATIVE); // Delete
		assertEquals(equation, text(calculation.findViewById(R.id.equation)));
		click(calculation, R.id.save_button);
		returnTo(column, calculation);
		assertEquals("Quantity + 1 x Price", text(column.findViewById(R.id.calculationSummary)));
		// the column saved and opened again still has the formula not yet stored
		click(column, R.id.save_button);
		returnTo(manage, column);
		// The formula is reopened before Manage Columns is saved, so it is held in memory rather
		// than in column_math.
		column = column(manage, 4);
		assertEquals("Quantity + 1 x Price", text(column.findViewById(R.id.calculationSummary)));
		saveAll(samples, detail, manage, column);
		// The query renders the 'set' rows in sort order as operand column ids, constants and
		// operators, so "3 + 1 x 4" reads as Quantity + 1 x Price.
		assertEquals("3 + 1 x 4", query("select group_concat(case type when 'column' then operand_columnar_id when 'constant' then operand_constant else operator end, ' ') as m"
				+ " from (select * from column_math where columnar_id=56 and action='set' order by sort_order)", "m"));
		// The formula that was replaced stays behind as three 'del' rows instead of being removed.
		assertEquals("3", query("select count(*) as n from column_math where columnar_id=56 and action='del'", "n"));
		// Item 1 is recomputed on save: quantity 4 plus 1 x price 1.99 gives 5.99.
		assertEquals("5.99", query("select column_4 from item where item_id=1", "column_4"));
		assertEquals("4 | $1.99 | $5.99", ListDetailTest.shown(open(samples, 0), 0));
	}

	@Test
	public void counterDirectionAndTimestampKindAreSet() {
		Things samples = ScreensTest.openSamples();
		tapTag(samples, "5");
		ListDetail detail = next(samples, ListDetail.class);
		((EditText) detail.findViewById(R.id.title)).setText("Laps");
		click(detail, R.id.add_column_button);
		((Spinner) ListDetailTest.columnRow(detail, 1).findViewById(R.id.TypeSpinner)).setSelection(14);
		ListDetailTest.columnTitle(detail, 1).setText("Count");
		click(detail, R.id.add_column_button);
		((Spinner) ListDetailTest.columnRow(detail, 2).findViewById(R.id.TypeSpinner)).setSelection(16);
		ListDetailTest.columnTitle(detail, 2).setText("When");
		ManageColumns manage = manage(detail);
		ColumnDetail column = column(manage, 1);
		((Spinner) column.findViewById(R.id.SettingCtrSpinner)).setSelection(1);
		click(column, R.id.save_button);
		returnTo(manage, column);
		column = column(manage, 2);
		((Spinner) column.findViewById(R.id.SettingTimestampSpinner)).setSelection(2);
		click(column, R.id.save_button);
		returnTo(manage, column);
		ListView list = manage.getListView();
		assertEquals("Count | Counter | Down | Width | Picklist | Calc", text(list.getAdapter().getView(1, null, list)));
		assertEquals("When | Timestamp | Completed | Width | Picklist | Calc", text(list.getAdapter().getView(2, null, list)));
		click(manage, R.id.save_button);
		returnTo(detail, manage);
		click(detail, R.id.save_button);
		// The default first column Notes is stored with an empty setting, ahead of the two columns
		// added here.
		assertEquals("Notes:textarea:,Count:counter:0,When:timestamp:completed",
				query("select group_concat(title||':'||type||':'||setting, ',') as s from columnar where list_id=(select list_id from list where title='Laps')", "s"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // All Columns' page dots run past the screen
	public void aLongColumnListScrollsUnderAQuickSwipe() {
		// Row 9 of Samples is a list with more columns than fit on the screen.
		ManageColumns manage = manage(properties(open(ScreensTest.openSamples(), 9)));
		String first = title(manage, 0);
		// A quick press on row 4 released over row 0 scrolls the list; the first title is
		// unchanged and no column screen opens, so it is neither a reorder nor a tap.
		drag(manage, row(manage, 4), row(manage, 0));
		assertTrue(manage.getListView().getFirstVisiblePosition() > 0);
		assertEquals(first, title(manage, 0));
		assertNull(shadowOf(manage).getNextStartedActivity());
	}

	// Saves the column, the columns and the list, each screen handing back to the one before
	static void saveAll(Things list, ListDetail detail, ManageColumns manage, ColumnDetail column) {
		click(column, R.id.save_button);
		returnTo(manage, column);
		click(manage, R.id.save_button);
		returnTo(detail, manage);
		click(detail, R.id.save_button);
		returnTo(list, detail);
	}

	// Taps the column's row, which opens its details
	static ColumnDetail column(ManageColumns manage, int position) {
		// A press and release on the same row is a tap.
		drag(manage, position, position);
		return next(manage, ColumnDetail.class);
	}

	// The list's properties, opened from its menu
	static ListDetail properties(Things list) {
		list.onOptionsItemSelected(new RoboMenuItem(R.id.EditListProperties));
		return next(list, ListDetail.class);
	}

	static ManageColumns manage(ListDetail detail) {
		click(detail, R.id.manage_button);
		return next(detail, ManageColumns.class);
	}

	static String title(ManageColumns manage, int position) {
		ListView list = manage.getListView();
		// The row is built fresh from the adapter, so positions off the screen also work.
		return text(list.getAdapter().getView(position, null, list).findViewById(R.id.colTitle));
	}

	// Presses the row at from and lets go over the row at to; the same row is a tap
	static void drag(Activity activity, int from, int to) {
		ListView list = activity.findViewById(android.R.id.list);
		if (from > list.getLastVisiblePosition()) list.setSelection(from);
		// The one-second idle lets a scroll caused by setSelection settle, so rows have their
		// final places before they are measured.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y(list, from), 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, y(list, to), 0));
		ShadowLooper.idleMainLooper();
	}

	static float y(ListView list, int position) {
		// getChildAt is offset by the first visible position; a row that is not on screen returns
		// null and the call throws.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return row.getTop() + row.getHeight() / 2f;
	}
}
