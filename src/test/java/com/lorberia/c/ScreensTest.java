/*
 * Robolectric tests that drive the app's screens the way a user would and check which screen or
 * dialog each action opens and what it shows first. Each test builds a Things activity and walks
 * down from the home list with the static helpers: openSamples opens row 0 of home, and
 * openGroceries opens row 0 of that folder. SettingsTest and ThingsSortEditTest reuse these two
 * helpers, so their row positions fix the starting point for those tests as well.
 */
package com.lorberia.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.lorberia.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppHelper;

public class ScreensTest extends AppTest {

	@Test
	public void firstStartWelcomesOnceAndShowsTheHomeList() {
		Things things = Robolectric.buildActivity(Things.class).setup().get();
		Dialog welcome = ShadowDialog.getLatestDialog();
		assertTrue(text(welcome.getWindow().getDecorView()).startsWith("Welcome"));
		assertEquals("SAMPLES", text(row(things, 0)));
		// reset forgets the welcome dialog, so the null check after the second launch shows that
		// no new dialog was shown, rather than finding the first one again.
		ShadowDialog.reset();
		Robolectric.buildActivity(Things.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void sampleListOpensFromTheSamplesFolder() {
		Things samples = openSamples();
		assertEquals("Groceries | 0/1", text(row(samples, 0)));
		Things groceries = open(samples, 0);
		assertEquals("Groceries", groceries.getTitle());
		// the sample shows its columns from Quantity on
		assertEquals("4 | $1.99 | $7.96", text(row(groceries, 0)));
	}

	@Test
	public void addListOpensAnEmptyListDetail() {
		Things samples = openSamples();
		tapTag(samples, "5");
		ListDetail detail = next(samples, ListDetail.class);
		assertEquals("", ((EditText) detail.findViewById(com.lorberia.R.id.title)).getText().toString());
		assertNull(AppHelper.getSelectedList());
	}

	@Test
	public void sublistPropertiesOpenFromItsRow() {
		Things samples = openSamples();
		contextMenu(samples, row(samples, 0), com.lorberia.R.id.EditListProperties);
		ListDetail detail = next(samples, ListDetail.class);
		assertEquals("Groceries", ((EditText) detail.findViewById(com.lorberia.R.id.title)).getText().toString());
	}

	@Test
	public void currentListPropertiesOpenFromTheMenu() {
		Things groceries = openGroceries();
		ListDetail detail = ColumnsTest.properties(groceries);
		assertEquals("Groceries", ((EditText) detail.findViewById(com.lorberia.R.id.title)).getText().toString());
	}

	@Test
	public void addItemOpensAnEmptyItemScreen() {
		Things groceries = openGroceries();
		tapTag(groceries, "6");
		ItemDetail detail = next(groceries, ItemDetail.class);
		// A null current item, together with Groceries as its list, shows the screen was opened to
		// add to that list rather than to edit a row.
		assertNull(ItemDetail.getCurrentItem(detail));
		assertEquals("Groceries", ItemDetail.getList(detail).getTitle());
	}

	@Test
	public void itemOpensFromItsRow() {
		Things groceries = openGroceries();
		row(groceries, 0).performClick();
		ItemDetail detail = next(groceries, ItemDetail.class);
		assertEquals("Bananas", ItemDetail.getCurrentItem(detail).getFieldValues().get("column_0"));
		// The screen stays open once it has loaded the tapped Bananas row.
		assertFalse(detail.isFinishing());
	}

	/**
	 * Home row 0 is the SAMPLES folder, as the first test checks.
	 */
	static Things openSamples() {
		Things home = home();
		return open(home, 0);
	}

	/**
	 * Row 0 of the samples folder is Groceries, whose first item is Bananas.
	 */
	static Things openGroceries() {
		Things samples = openSamples();
		return open(samples, 0);
	}
}
