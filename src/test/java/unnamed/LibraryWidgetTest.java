/*
 * Exercises support widgets inside a bare Robolectric activity: TabAdapter's view of a
 * ScrollingTabContainerView's tabs, choosing an entry on a DropdownSpinner through DropdownPopup
 * or AlertDialogPopup, and ProgressUpdater setting a progress bar. The activity and clicked fields
 * are rebuilt for each test, because JUnit creates a fresh instance per test. A selection is
 * checked three ways: the spinner's position, the listener's record and the popup closing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.internal.widget.ProgressBarICS;
import android.support.v7.internal.widget.ScrollingTabContainerView;
import android.support.v7.internal.widget.ScrollingTabContainerView$TabView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LibraryWidgetTest {

	final Activity activity = Robolectric.setupActivity(Activity.class);
	/**
	 * Positions reported to the spinner's item click listener, in order.
	 */
	final ArrayList<Integer> clicked = new ArrayList<Integer>();

	/**
	 * A concrete TabInfo whose select does nothing, enough to be shown in a tab view.
	 */
	static class Tab extends TabInfo {
		public void select() {}
	}

	DropdownSpinner spinner(ArrayAdapter<String> adapter) {
		DropdownSpinner spinner = new DropdownSpinner(activity);
		spinner.setAdapter(adapter);
		spinner.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
		// The spinner becomes the activity's content, so it is attached when a popup opens from
		// it.
		activity.setContentView(spinner);
		return spinner;
	}

	ArrayAdapter<String> adapter() {
		return new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"red", "green", "blue"});
	}

	@Test
	public void tabsAreListed() {
		ScrollingTabContainerView container = new ScrollingTabContainerView(activity);
		Tab first = new Tab(), second = new Tab();
		LinearLayout tabs = ScrollingTabContainerView.getTabLayout(container);
		// The tab views are added straight to the container's tab row, which is what TabAdapter
		// counts and reads.
		tabs.addView(ScrollingTabContainerView.createTabView(container, first, true));
		tabs.addView(ScrollingTabContainerView.createTabView(container, second, true));
		TabAdapter adapter = new TabAdapter(container, null);
		assertEquals(2, adapter.getCount());
		assertSame(second, adapter.getItem(1));
		// With a null convertView, getView builds a new TabView bound to the first tab.
		ScrollingTabContainerView$TabView row = (ScrollingTabContainerView$TabView) adapter.getView(0, null, tabs);
		assertSame(first, row.getTab());
		// Passing the row back as convertView rebinds that same view to the second tab instead of
		// building a new one.
		adapter.getView(1, row, tabs);
		assertSame(second, row.getTab());
	}

	@Test
	public void choosingFromTheDropdownSelectsTheItem() {
		ArrayAdapter<String> adapter = adapter();
		DropdownSpinner spinner = spinner(adapter);
		DropdownPopup popup = new DropdownPopup(spinner, activity, null, 0);
		popup.setAdapter(adapter);
		popup.show();
		assertTrue(popup.isShowing());
		assertEquals(3, popup.getListView().getCount());
		// Clicking row 2 has to select position 2, report it once to the listener and dismiss the
		// popup.
		popup.getListView().performItemClick(null, 2, 2);
		assertEquals(2, spinner.getSelectedItemPosition());
		assertEquals("[2]", clicked.toString());
		assertFalse(popup.isShowing());
	}

	@Test
	public void choosingFromTheDialogSelectsTheItem() {
		ArrayAdapter<String> adapter = adapter();
		DropdownSpinner spinner = spinner(adapter);
		AlertDialogPopup popup = new AlertDialogPopup(spinner);
		popup.setAdapter(adapter);
		popup.setPromptText("Colour");
		popup.show();
		assertTrue(popup.isShowing());
		// The dialog popup shows its entries in an AlertDialog, reached through the latest-dialog
		// shadow.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, dialog.getListView().getCount());
		dialog.getListView().performItemClick(null, 1, 1);
		assertEquals(1, spinner.getSelectedItemPosition());
		assertEquals("[1]", clicked.toString());
		assertFalse(popup.isShowing());
	}

	@Test
	public void theUpdaterRefreshesTheBar() {
		ProgressBarICS bar = new ProgressBarICS(activity, null, android.R.attr.progressBarStyleHorizontal);
		ProgressUpdater updater = new ProgressUpdater(bar, 30, 60, false);
		// run copies the stored values onto the bar; setValues only stores new ones until run is
		// called again.
		updater.run();
		assertEquals(30, bar.getProgress());
		assertEquals(60, bar.getSecondaryProgress());
		updater.setValues(45, 90, false);
		updater.run();
		assertEquals(45, bar.getProgress());
		assertEquals(90, bar.getSecondaryProgress());
	}
}
