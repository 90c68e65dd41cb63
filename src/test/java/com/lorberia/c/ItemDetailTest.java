/*
 * Tests the single-item screen: add, edit, move to the previous or next item, delete, check,
 * colour, photo, date and time, switches, picklists and timestamp columns. Helpers open ItemDetail
 * from a Things list, either with the add tag or by tapping a row, and back() passes a result to
 * the list so it reloads. Each field's view id equals its column position, which is how type() and
 * findViewById(n) reach fields. items() and query() read the database, so every assertion is about
 * what was stored rather than what is shown.
 */
package com.lorberia.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorberia.AppTest;
import com.lorberia.R;
import com.lorberia.v.DateTimePicker;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppHelper;
import unnamed.ColumnRecord;
import unnamed.DatabaseHelper;
import unnamed.ItemRecord;
import unnamed.TodoList;

public class ItemDetailTest extends AppTest {

	@Test
	public void addSavesSaveAndNewOpensAnEmptyOneAndCancelAddsNothing() { // J52
		Things groceries = ScreensTest.openGroceries();
		ItemDetail detail = add(groceries);
		// Field ids are column positions, so 0 is the name, 1 the quantity and 3 the price.
		type(detail, 0, "Apples");
		type(detail, 1, "3");
		type(detail, 3, "0.5");
		// This tag saves and opens a fresh, empty item screen, finishing the current one.
		tapTag(detail, "3");
		ItemDetail second = next(detail, ItemDetail.class);
		assertTrue(detail.isFinishing());
		assertNull(ItemDetail.getCurrentItem(second));
		type(second, 0, "Pears");
		tapTag(second, "2");
		assertEquals("Item added.", ShadowToast.getTextOfLatestToast());
		ItemDetail third = add(groceries);
		type(third, 0, "Plums");
		// This tag closes the screen without saving, which is why Plums is missing from the result
		// below.
		tapTag(third, "5");
		assertTrue(third.isFinishing());
		// Pears has no quantity or price and gets a total of 0. The list is sorted by name, so
		// Apples comes first.
		assertEquals("Apples|3|0.5|1.5 Bananas|4|1.99|7.96 Pears|||0", items("2"));
		back(groceries);
		assertEquals("3 | $0.50 | $1.50", text(row(groceries, 0)));
	}

	@Test
	public void atTheLiteLimitTheItemScreenOffersOnlyTheStore() { // J52, J36
		// Twenty extra items in list 6 reach the limit, so opening add shows only the
		// non-cancelable store dialog.
		fillToLimit();
		Things groceries = ScreensTest.openGroceries();
		ItemDetail detail = add(groceries);
		AlertDialog limit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Free version limit", shadowOf(limit).getTitle());
		assertFalse(shadowOf(limit).isCancelable());
		press(limit, DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.lorberia.full", store.getDataString());
		assertTrue(detail.isFinishing());
		assertEquals("Bananas|4|1.99|7.96", items("2"));
	}

	@Test
	public void editedItemIsSavedAndItsListShowsIt() { // J53
		Things groceries = ScreensTest.openGroceries();
		ItemDetail detail = edit(groceries, 0);
		assertEquals("4", ((EditText) detail.findViewById(1)).getText().toString());
		type(detail, 1, "6");
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.Save));
		assertEquals("Item saved.", ShadowToast.getTextOfLatestToast());
		assertEquals("Bananas|6|1.99|11.94", items("2"));
		assertEquals("upd", query("select action from item where item_id=1", "action"));
		back(groceries);
		assertEquals("6 | $1.99 | $11.94", text(row(groceries, 0)));
	}

	@Test
	public void previousAndNextAskToSaveChanges() { // J54
		newItem("2", "Cherries", "", "1").insert();
		Things groceries = ScreensTest.openGroceries();
		ItemDetail bananas = edit(groceries, 0);
		// Bananas is the first item and Cherries the last, so one end's button is off on each
		// screen.
		assertFalse(bananas.findViewById(R.id.prev_button).isEnabled());
		tapTag(bananas, "6");
		ItemDetail cherries = next(bananas, ItemDetail.class);
		assertEquals("Cherries", text(cherries.findViewById(0)));
		assertFalse(cherries.findViewById(R.id.next_button).isEnabled());
		type(cherries, 1, "9");
		tapTag(cherries, "1");
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Save Changes?", shadowOf(ask).getMessage());
		// Declining the save still moves back to Bananas, but Cherries' 9 is not stored.
		press(ask, DialogInterface.BUTTON_NEGATIVE);
		bananas = next(cherries, ItemDetail.class);
		assertEquals("Bananas", text(bananas.findViewById(0)));
		type(bananas, 1, "5");
		tapTag(bananas, "6");
		// Accepting saves Bananas as 5 x 1.99 = 9.95 and flags the intent to the next item with
		// SAVE_CHANGES.
		press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent toCherries = shadowOf(bananas).getNextStartedActivity();
		assertTrue(toCherries.getBooleanExtra("SAVE_CHANGES", false));
		assertEquals("Bananas|5|1.99|9.95 Cherries|1", items("2"));
	}

	@Test
	public void deleteAsksWhenTheConfirmPreferenceIsOn() { // J55
		Things groceries = ScreensTest.openGroceries();
		ItemDetail detail = edit(groceries, 0);
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.DeleteItem));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Delete Item?", shadowOf(ask).getMessage());
		press(ask, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(detail.isFinishing());
		assertEquals("Bananas|4|1.99|7.96", items("2"));
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.DeleteItem));
		press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(detail.isFinishing());
		assertEquals("Item deleted.", ShadowToast.getTextOfLatestToast());
		assertEquals("", items("2"));
		// With the preference off, delete needs no dialog. The reset clears the last dialog so the
		// null check proves none was shown.
		AppHelper.putBooleanPref("ask_before_delete_flag", false);
		newItem("2", "Cherries", "", "1").insert();
		back(groceries);
		ShadowDialog.reset();
		detail = edit(groceries, 0);
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.DeleteItem));
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(detail.isFinishing());
		assertEquals("", items("2"));
	}

	@Test
	public void checkFromTheMenuIsStoredOnSave() { // J56
		Things groceries = ScreensTest.openGroceries();
		ItemDetail detail = edit(groceries, 0);
		assertEquals("Check", menu(detail).findItem(R.id.CheckUncheck).getTitle());
		// The check is only toggled in memory; both items get checked_flag 1 once each is saved
		// with tag "2".
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.CheckUncheck));
		assertEquals("Uncheck", menu(detail).findItem(R.id.CheckUncheck).getTitle());
		tapTag(detail, "2");
		detail = add(groceries);
		type(detail, 0, "Figs");
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.CheckUncheck));
		tapTag(detail, "2");
		assertEquals("1 1", query("select group_concat(checked_flag, ' ') as c from item where list_id=2", "c"));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void colourFromTheDialogGivesWhiteTextOnDarkColours() { // J57
		Things groceries = ScreensTest.openGroceries();
		ItemDetail detail = edit(groceries, 0);
		ViewGroup fields = detail.findViewById(R.id.detailLayout);
		Spinner colours = (Spinner) fields.getChildAt(fields.getChildCount() - 1);
		assertEquals(20, ((TextView) ((ViewGroup) colours.getAdapter().getView(0, null, colours)).getChildAt(0)).getTextSize(), 0); // 10sp at density 2
		// A touch release opens the app's own colour dialog instead of the spinner's dropdown.
		colours.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(R.id.listView);
		// 024025030 is the 18th colour and a dark one
		list.getAdapter().getView(17, null, list).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(17, colours.getSelectedItemPosition());
		tapTag(detail, "2");
		assertEquals("024025030 255255255", query("select color||' '||text_color as c from item where item_id=1", "c"));
	}

	@Test
	public void photoFromTheCameraOrGalleryIsKeptUnderTheItemsNameAndCanBeDeleted() { // J58
		// The mounted storage and the Media provider let the camera target and the gallery lookups
		// resolve.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		File stored = new File(AppHelper.picturesDir, "1_5.png");
		Things groceries = ScreensTest.openGroceries();
		ItemDetail detail = edit(groceries, 0);
		imageChoice(detail, 0, "Take Photo", "Choose Existing Photo");
		Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 40-pixel-wide PNG is written where the capture intent asked for output, and then the
		// result comes back as RESULT_OK.
		png(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 40);
		shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
		tapTag(detail, "2");
		// column_3 holds 1 while the item has a picture and 0 once it is deleted.
		assertEquals("1", query("select column_3 from item where item_id=1", "column_3"));
		assertEquals(40, BitmapFactory.decodeFile(stored.getPath()).getWidth());
		back(groceries);
		detail = edit(groceries, 0);
		// When a photo exists, Delete Photo is offered first, so index 2 picks the gallery.
		imageChoice(detail, 2, "Delete Photo", "Take Photo", "Choose Existing Photo");
		Intent gallery = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals("image/*", gallery.getType());
		File chosen = png(new File(AppHelper.picturesDir.getParent(), "chosen.png"), 60);
		shadowOf(detail).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		// a picture from a provider with no file path column keeps the one chosen before
		shadowOf(detail).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://" + MediaStore.AUTHORITY + "/external/images/media/1")));
		tapTag(detail, "2");
		assertEquals(60, BitmapFactory.decodeFile(stored.getPath()).getWidth());
		// The gallery picture replaces the stored file instead of adding another.
		assertEquals(1, AppHelper.picturesDir.list().length);
		back(groceries);
		detail = edit(groceries, 0);
		imageChoice(detail, 0, "Delete Photo", "Take Photo", "Choose Existing Photo");
		tapTag(detail, "2");
		assertFalse(stored.exists());
		assertEquals("0", query("select column_3 from item where item_id=1", "column_3"));
	}

	@Test
	public void pictureOpensFullScreenFromTheList() { // J17
		png(new File(AppHelper.picturesDir, "1_5.png"), 40);
		// Setting column_3 makes the list row draw the picture, which find() then locates by its
		// BitmapDrawable background.
		DatabaseHelper.queryRows("update item set column_3=? where item_id=1", new String[] { "1" }, null);
		Things groceries = ScreensTest.openGroceries();
		View cell = find(row(groceries, 0), BitmapDrawable.class);
		((View) cell.getParent()).performClick();
		Image image = next(groceries, Image.class);
		assertEquals("1_5", image.getIntent().getStringExtra("image"));
		assertEquals(40, ((BitmapDrawable) image.findViewById(R.id.imageView).getBackground()).getBitmap().getWidth());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // draws the page dots of a wide list off the screen
	public void dateTimeAndDateTimeAreSetFromTheirPickersAndReset() { // J59
		ItemDetail detail = allColumnsItem();
		tapTag(detail, "10");
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker opens on the stored date. DatePicker months count from 0, so month 1 is
		// February and 2020-02-29 is a valid leap day.
		assertEquals(1965, date.getDatePicker().getYear());
		date.updateDate(2020, 1, 29);
		press(date, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Feb 29, 2020", text(detail.findViewById(6)));
		detail.findViewById(7).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 5);
		press(time, DialogInterface.BUTTON_POSITIVE);
		assertEquals("9:05 AM", text(detail.findViewById(7)));
		detail.findViewById(8).performClick();
		Dialog both = ShadowDialog.getLatestDialog();
		DateTimePicker picker = both.findViewById(R.id.DateTimePicker);
		picker.updateDate(2021, 11, 24);
		picker.updateTime(18, 30);
		both.findViewById(R.id.SetDateTime).performClick();
		assertFalse(both.isShowing());
		assertEquals("12/24/21, 6:30 PM", text(detail.findViewById(8)));
		tapTag(detail, "2");
		// Stored values use ISO forms: yyyy-MM-dd, HH:mm, and the two joined by a space.
		assertEquals("2020-02-29|09:05|2021-12-24 18:30", query("select column_5||'|'||column_6||'|'||column_7 as v from item where item_id=10", "v"));
		detail = allColumnsItem();
		detail.findViewById(8).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ResetDateTime).performClick();
		// Reset clears the value at once, so the cancel that follows does not bring it back, and
		// an empty column_7 is saved.
		assertEquals("Touch to set", text(detail.findViewById(8)));
		ShadowDialog.getLatestDialog().findViewById(R.id.CancelDialog).performClick();
		tapTag(detail, "2");
		assertEquals("", query("select column_7 from item where item_id=10", "column_7"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void threeWaySwitchAndOnOffSwitchAreStored() { // J60
		ItemDetail detail = allColumnsItem();
		tapTag(detail, "8");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("3-Way Switch", shadowOf(dialog).getTitle());
		ListView states = dialog.findViewById(R.id.listView);
		// Picking state row 3 stores 3, and one click turns the on/off toggle from on to stored 0.
		states.getAdapter().getView(3, null, states).performClick();
		assertFalse(dialog.isShowing());
		ToggleButton onOff = detail.findViewById(16);
		assertTrue(onOff.isChecked());
		onOff.performClick();
		tapTag(detail, "2");
		assertEquals("3|0", query("select column_15||'|'||column_12 as v from item where item_id=10", "v"));
	}

	@Test
	public void picklistOffersTheLinkedColumnsValuesAndStoresTheRawOne() { // J61
		ColumnRecord price = new ColumnRecord();
		price.setListId("7");
		price.setTitle("Price");
		price.setType("currency");
		price.setColumnI("2");
		price.setSortOrder("3");
		// The new Price column of list 7 draws its choices from columnar 4. The spinner shows them
		// formatted as "$1.99", while the raw "1.99" is stored.
		price.setLinkedColumnarId("4");
		price.insert();
		ItemDetail detail = add(open(ScreensTest.openSamples(), 5));
		type(detail, 0, "Heat");
		Spinner picklist = detail.findViewById(2);
		assertEquals("$1.99", picklist.getAdapter().getItem(1));
		picklist.setSelection(1);
		tapTag(detail, "2");
		assertEquals("Heat|1.99", query("select column_1||'|'||column_2 as v from item where list_id=7 and column_1='Heat'", "v"));
		// With the source column deleted, the picklist has nothing to offer and an empty column_2
		// is stored.
		sql("update columnar set action=? where columnar_id=?", "del", "4"); // the picklist's source column is deleted
		detail = add(open(ScreensTest.openSamples(), 5));
		type(detail, 0, "Ran");
		tapTag(detail, "2");
		assertEquals("", query("select column_2 from item where list_id=7 and column_1=?", "column_2", "Ran"));
	}

	@Test
	public void timestampColumnsAreStampedOnAddChangeAndCheck() {
		TodoList all = new TodoList("11");
		all.loadColumns();
		all.loadThings(false, true);
		ItemRecord item = (ItemRecord) all.getThings().get(0);
		HashMap values = new HashMap();
		values.put("checked_flag", "1");
		// Checking through update stamps Modified and Completed with today, and Created keeps its
		// original date. replaceAll strips the times before comparing.
		item.update(all, values);
		String today = AppHelper.isoDateFormat.format(new Date());
		// Created, Modified and Completed are column_16, 17 and 18
		assertEquals("2011-05-28|" + today + "|" + today, stamps("10").replaceAll(" \\d\\d:\\d\\d", ""));
		values.put("checked_flag", "0");
		item.update(all, values);
		// The -1 limit keeps trailing empty fields, so index 2 exists even when Completed has been
		// cleared.
		assertEquals("", stamps("10").split("\\|", -1)[2]);
		values.put("list_id", "11");
		// values still holds checked_flag 0 here, so a new item gets Created and Modified but no
		// Completed.
		ItemRecord added = new ItemRecord(values);
		added.insert(all);
		assertEquals(today + "|" + today + "|", stamps(added.getId()).replaceAll(" \\d\\d:\\d\\d", ""));
	}

	static String stamps(String itemId) {
		return query("select column_16||'|'||column_17||'|'||column_18 as s from item where item_id=?", "s", itemId);
	}

	// Lite-limit and helpers

	static void fillToLimit() {
		// Twenty inserts into list 6 reach the free version limit that the limit tests expect.
		for (int i = 0; i < 20; i++) newItem("6", "entry " + i).insert();
	}

	// The items of a list by name; Groceries' ones with quantity, price and total when set
	static String items(String listId) {
		String all = "";
		// rtrim only drops trailing pipes: Cherries' "|1||" becomes "|1", while Pears' "|||0" is
		// kept because it ends in 0. Deleted items are left out.
		for (Object o : DatabaseHelper.queryRows("select column_0||rtrim('|'||column_2||'|'||column_1||'|'||column_4, '|') as v from item"
				+ " where list_id=? and action<>'del' order by column_0", new String[] { listId }, null)) {
			all += (all.isEmpty() ? "" : " ") + ((HashMap) o).get("v");
		}
		return all;
	}

	static ItemDetail allColumnsItem() {
		return edit(open(ScreensTest.openSamples(), 9), 0);
	}

	static ItemDetail add(Things things) {
		tapTag(things, "6");
		return next(things, ItemDetail.class);
	}

	static ItemDetail edit(Things things, int position) {
		row(things, position).performClick();
		return next(things, ItemDetail.class);
	}

	// The list screen gets the item screen's result and reloads
	static void back(Things things) {
		// Sends RESULT_OK for an ItemDetail intent and then idles so that the reload the result
		// starts has finished.
		shadowOf(things).receiveResult(new Intent(things, ItemDetail.class), Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
	}

	static void type(ItemDetail detail, int position, String text) {
		((EditText) detail.findViewById(position)).setText(text);
	}

	static RoboMenu menu(Activity activity) {
		RoboMenu menu = new RoboMenu(activity);
		// Only onPrepareOptionsMenu runs, so titles such as Check or Uncheck reflect the item's
		// current state.
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	// Taps the picture button and picks one of the offered choices
	static void imageChoice(ItemDetail detail, int pick, String... offered) {
		tapTag(detail, "9");
		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		// The choices must match in both content and order, so pick indexes refer to that exact
		// list.
		assertEquals(String.join(",", offered), String.join(",", shadowOf(choice).getItems()));
		shadowOf(choice).clickOnItem(pick);
		ShadowLooper.idleMainLooper();
	}

	static File png(File file, int width) {
		try {
			// The image is always 30 pixels tall and black; only its width is checked later.
			ImageIO.write(new BufferedImage(width, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return file;
	}

	// The system's media store turns the camera's file target into its own Uri; this one hands back the file's
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override public boolean onCreate() { return true; }
		/**
		 * The cursor has a _display_name column and no rows, so a lookup of a picture's file path
		 * finds nothing.
		 */
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return new MatrixCursor(new String[] { "_display_name" }); }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
	}

	/**
	 * Searches depth first and returns the first view whose background is an instance of the
	 * class, or null if there is none.
	 */
	static View find(View view, Class background) {
		if (background.isInstance(view.getBackground())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), background);
				if (found != null) return found;
			}
		}
		return null;
	}
}
