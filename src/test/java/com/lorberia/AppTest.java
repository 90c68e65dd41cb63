package com.lorberia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.lorberia.c.Things;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

import unnamed.AppHelper;
import unnamed.DatabaseHelper;
import unnamed.ItemRecord;
import unnamed.StringUtils;
import unnamed.TodoList;

/**
 * What the screen tests share: starting the list screen as the launcher does, following the
 * screens it starts, and reading and tapping its rows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@After
	public void closeDatabase() {
		DatabaseHelper.closeDatabase();
	}

	// The launcher screen with the welcome dialog already seen
	public static Things home() {
		AppHelper.putBooleanPref("alert.welcome", true);
		return Robolectric.buildActivity(Things.class).setup().get();
	}

	// Follows the screen that activity started last, checking its class
	public static <T extends Activity> T next(Activity activity, Class<T> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	// The row as the list shows it
	public static View row(Activity activity, int position) {
		ListView list = activity.findViewById(android.R.id.list);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	// Long-presses the row and picks the item with that id from its context menu
	public static void contextMenu(Activity activity, View row, int itemId) {
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		row.createContextMenu(menu);
		activity.onContextItemSelected(menu.findItem(itemId));
		ShadowLooper.idleMainLooper();
	}

	public static String text(View view) {
		return Start.Launch.text(view);
	}

	public static void tapTag(Activity activity, String tag) {
		activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
		ShadowLooper.idleMainLooper();
	}

	public static void sql(String sql, String... args) {
		DatabaseHelper.queryRows(sql, args, null);
	}

	// A new item of the list with the cells from column_0 on; insert() stores it
	public static ItemRecord newItem(String listId, String... cells) {
		HashMap row = new HashMap();
		row.put("list_id", listId);
		for (int i = 0; i < cells.length; i++) row.put("column_" + i, cells[i]);
		return new ItemRecord(row);
	}

	// A new list with the default settings under the parent; create() stores it
	public static TodoList newList(String parentId, String title) {
		TodoList list = new TodoList();
		list.applyDefaults();
		list.setParentId(parentId);
		list.setTitle(title);
		return list;
	}

	// Opens a list as the list tree does; null opens the home list
	public static Things openList(String listId) {
		AppHelper.putBooleanPref("alert.welcome", true);
		AppHelper.setSelectedList(listId == null ? null : new TodoList(listId));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Things.class);
		if (listId != null) intent.putExtra("LIST_ID", listId);
		return Robolectric.buildActivity(Things.class, intent).setup().get();
	}

	// Opens the sublist at that row of the list screen
	public static Things open(Things parent, int position) {
		((ListView) parent.findViewById(android.R.id.list)).setSelection(position);
		ShadowLooper.idleMainLooper();
		row(parent, position).performClick();
		return next(parent, Things.class);
	}

	public static void menu(Activity activity, int id) {
		activity.onOptionsItemSelected(new RoboMenuItem(id));
		ShadowLooper.idleMainLooper();
	}

	// Edit mode with the row at that position selected
	public static void selectInEditMode(Things things, int position) {
		menu(things, R.id.EditButton);
		tap(things, row(things, position));
	}

	// A finger put down on one view and lifted on another, through the window as a user touches
	public static void drag(Activity activity, View from, View to) {
		float[] start = centre(from);
		float[] end = centre(to);
		View window = activity.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, start[0], start[1], 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, (start[0] + end[0]) / 2, (start[1] + end[1]) / 2, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, end[0], end[1], 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, end[0], end[1], 0));
		ShadowLooper.idleMainLooper();
	}

	public static void tap(Activity activity, View view) {
		float[] at = centre(view);
		View window = activity.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, at[0], at[1], 0));
		ShadowLooper.idleMainLooper();
	}

	public static float[] centre(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new float[] { at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f };
	}

	public static void press(Dialog dialog, int button) {
		((AlertDialog) dialog).getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	// Presses a button of the dialog shown last
	public static void press(int button) {
		press(ShadowAlertDialog.getLatestAlertDialog(), button);
	}

	public static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	public static String dialogTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	// The field of the first row the query gives, with the values for its ? marks
	public static String query(String sql, String field, String... args) {
		return StringUtils.getFromFirstMap(field, DatabaseHelper.queryRows(sql, args, null));
	}
}
