/*
 * Tests for the settings screen. Each preference is changed in code or by tapping its row, and the
 * effect is then read from the static AppHelper fields, database rows, the requested orientation
 * and the screens opened afterwards. Help, List Defaults and About are reached by tapping their
 * rows and followed into the Instructions, Instruction, ListDetail and Message screens. The static
 * helpers are shared: settings opens the screen from a Things menu, click taps a preference by its
 * title, and find searches a view tree for a text.
 */
package com.lorberia.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorberia.AppTest;
import com.lorberia.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppHelper;
import unnamed.StringUtils;

public class SettingsTest extends AppTest {

	@Test
	public void eachSettingTakesEffect() { // J35
		Settings settings = settings(home());
		ListPreference background = (ListPreference) settings.findPreference("background");
		// Before any change, the summary shows the black background.
		assertEquals("Black", background.getSummary());
		background.setValue("white");
		// Setting the value in code, with no dialog, already updates AppHelper.darkColor.
		assertEquals(Color.WHITE, AppHelper.darkColor);
		background.setValue("black");
		assertEquals(Color.BLACK, AppHelper.darkColor);
		// the white items of the samples turn black with the background
		assertEquals("2 5 6", query("select group_concat(item_id, ' ') as i from item where color='000000000' and action='upd'", "i"));
		((ListPreference) settings.findPreference("font_size")).setValue("20");
		assertEquals("Extra large", settings.findPreference("font_size").getSummary());
		((ListPreference) settings.findPreference("screen_rotation")).setValue("landscape");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, settings.getRequestedOrientation());
		// Each of the three rows is tapped once, which flips its checkbox, so the checks below
		// read the values after one flip each.
		for (String title : new String[] { "Ask before deleting", "Ask before sorting by a column", "Cross off checked items" }) click(settings, title);
		assertFalse(AppHelper.getBooleanPref("ask_before_delete_flag"));
		assertTrue(AppHelper.getBooleanPref("ask_before_resort_flag"));
		assertFalse(AppHelper.getBooleanPref("cross_off_items_flag"));
		// Item 1 is marked checked directly in the table, so the row below shows how a checked
		// item is drawn once crossing off is turned off.
		query("update item set checked_flag=1 where item_id=1", "x");
		Things groceries = ScreensTest.openGroceries();
		// a checked item is no longer greyed out, and the item screen uses the larger font
		assertEquals(Color.BLACK, ((TextView) find(row(groceries, 0), "4")).getCurrentTextColor());
		ItemDetail detail = ItemDetailTest.edit(groceries, 0);
		// View id 0 is the first field on the item screen; its size must equal 20 sp in pixels,
		// within 0.1.
		assertEquals(StringUtils.spToPx(20), ((EditText) detail.findViewById(0)).getTextSize(), 0.1);
		// The landscape setting also reaches screens opened after the change.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
	}

	@Test
	public void helpOpensFromSettingsAndPagesThroughItsSections() { // J63
		Settings settings = settings(home());
		click(settings, "Help");
		Instructions index = next(settings, Instructions.class);
		assertEquals("Getting Started", text(row(index, 0)));
		ListView sections = index.getListView();
		// Position 1 picks the second section; performItemClick goes through the list's own click
		// listener.
		sections.performItemClick(row(index, 1), 1, 1);
		Instruction section = next(index, Instruction.class);
		assertEquals("Lists and Folders", text(section.findViewById(R.id.help_section_title)));
		section.findViewById(R.id.next_button).performClick();
		section = next(section, Instruction.class);
		assertEquals("Items", text(section.findViewById(R.id.help_section_title)));
		section.findViewById(R.id.prev_button).performClick();
		section = next(section, Instruction.class);
		// Two steps back from Items lead to the first section, where the previous button is
		// disabled.
		section.findViewById(R.id.prev_button).performClick();
		section = next(section, Instruction.class);
		assertEquals("Getting Started", text(section.findViewById(R.id.help_section_title)));
		assertFalse(section.findViewById(R.id.prev_button).isEnabled());
	}

	@Test
	public void listDefaultsAreSavedAndGivenToTheNextNewList() { // J45
		Things home = home();
		Settings settings = settings(home);
		click(settings, "List Defaults");
		ListDetail defaults = next(settings, ListDetail.class);
		assertEquals("List Defaults", defaults.getTitle());
		assertEquals(View.GONE, defaults.findViewById(R.id.title).getVisibility());
		defaults.findViewById(R.id.add_column_button).performClick();
		ViewGroup columns = defaults.findViewById(R.id.columnsLayout);
		// The new column is the last child of the columns layout.
		View due = columns.getChildAt(columns.getChildCount() - 1);
		((EditText) due.findViewById(R.id.ColumnTitle)).setText("Due");
		((Spinner) due.findViewById(R.id.TypeSpinner)).setSelection(5);
		defaults.findViewById(R.id.total_row_flag).performClick();
		defaults.findViewById(R.id.save_button).performClick();
		// The defaults are stored on the list whose id getRootListId returns. The query joins its
		// total row flag with its live column titles, taken in sort order.
		String defaultsId = AppHelper.getRootListId();
		assertEquals("1 Notes,Due", query("select total_row_flag||' '||(select group_concat(title) from (select title from columnar"
				+ " where list_id=? and action<>'del' order by sort_order)) as v from list where list_id=?", "v", defaultsId, defaultsId));
		// Tag 5 is the add-list button, as in ScreensTest.
		tapTag(home, "5");
		ListDetail added = next(home, ListDetail.class);
		// The new list's form starts from the saved defaults, so the total row box is already
		// ticked.
		assertTrue(((CheckBox) added.findViewById(R.id.total_row_flag)).isChecked());
		((EditText) added.findViewById(R.id.title)).setText("Chores");
		added.findViewById(R.id.save_button).performClick();
		String chores = query("select list_id from list where title='Chores'", "list_id");
		// The new list receives both default columns with their types, plus the total row flag.
		assertEquals("1 Notes:textarea,Due:date", query("select total_row_flag||' '||(select group_concat(c) from (select title||':'||type as c from columnar"
				+ " where list_id=? and action<>'del' order by sort_order)) as v from list where list_id=?", "v", chores, chores));
	}

	@Test
	public void aboutOpensTheMessageScreen() { // J64
		Settings settings = settings(home());
		click(settings, "About");
		Message message = next(settings, Message.class);
		assertEquals("About", text(message.findViewById(R.id.title)));
		assertTrue(text(message.findViewById(R.id.message)).startsWith("Keep lists of anything"));
	}

	static Settings settings(Things things) {
		// The menu item is sent straight to onOptionsItemSelected, with no menu shown, and the
		// activity it starts is returned.
		things.onOptionsItemSelected(new RoboMenuItem(R.id.Settings));
		return next(things, Settings.class);
	}

	// Taps the preference with that title
	static void click(Settings settings, String title) {
		ListView list = settings.getListView();
		ListAdapter adapter = list.getAdapter();
		// Every row with a matching title is clicked, not only the first one; if no row matches,
		// nothing happens.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (title.equals(((Preference) adapter.getItem(i)).getTitle())) list.performItemClick(null, i, i);
		}
		// Idling the main looper lets work posted by the click, such as starting a screen or
		// showing a dialog, finish before the caller checks.
		ShadowLooper.idleMainLooper();
	}

	static View find(View view, String text) {
		// Depth first and in child order, this returns the first TextView whose whole text equals
		// the given string, or null if none does.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}
}
