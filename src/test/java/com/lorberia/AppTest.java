package com.lorberia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.lorberia.c.Things;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

import unnamed.AppHelper;
import unnamed.DatabaseHelper;
import unnamed.ItemRecord;
import unnamed.StringUtils;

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

	public static void addItem(String listId, String name, String quantity) {
		HashMap row = new HashMap();
		row.put("list_id", listId);
		row.put("column_0", name);
		row.put("column_2", quantity);
		new ItemRecord(row).insert();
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

	public static String query(String sql, String field) {
		return StringUtils.getFromFirstMap(field, DatabaseHelper.query(sql));
	}
}
