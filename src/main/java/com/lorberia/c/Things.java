/*
 * Shows one list's entries, both items and sublists, with a paged column header, page-indicator
 * dots and bottom toolbars, and lets the user sort, search, hide, select, delete, move, copy,
 * duplicate, email or export them. Lists reach this screen through AppHelper's static selected and
 * current lists: the opener stores them, onCreate reads them back, and most returns from child
 * screens hand currentList back to AppHelper and reload it. refresh(doHeader, doListView,
 * reloadFromDb) is the central redraw, and the mode field (normal, edit or filter) decides which
 * header columns, toolbars and menus it builds. Buttons dispatch through onClick by string tag,
 * and dialogs pass work to listener objects that call back through the public static run and get
 * methods.
 */
package com.lorberia.c;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberia.R;
import com.lorberia.v.ThingsListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import unnamed.SyncController;
import unnamed.SyncStatus;
import unnamed.ThingMoveListener;
import unnamed.EmptyThingsDialogListener;
import unnamed.SoftInputFocusListener;
import unnamed.ThingsCheckBoxListener;
import unnamed.EmailDialogClickListener;
import unnamed.ThingsSaveClickListener;
import unnamed.CheckUncheckAllListener;
import unnamed.RateAppListener;
import unnamed.FinishThingsListener;
import unnamed.ThingsReloadListener;
import unnamed.PaidVersionThingsListener;
import unnamed.TouchForwardListener;
import unnamed.DismissThingsListener;
import unnamed.DeleteActionConfirmListener;
import unnamed.NoOpThingsClickListener;
import unnamed.SortColumnTouchListener;
import unnamed.SearchColumnsClickListener;
import unnamed.TodoList;
import unnamed.ListEntry;
import unnamed.ListTreeAdapter;
import unnamed.SearchClickListener;
import unnamed.SearchCancelListener;
import unnamed.SortByColumnListener;
import unnamed.NoopClickListener;
import unnamed.ListUnlockListener;
import unnamed.SendTask;
import unnamed.FlingGestureListener;
import unnamed.SyncTask;
import unnamed.DatabaseHelper;
import unnamed.AppHelper;
import unnamed.StringUtils;
import unnamed.ColumnRecord;
import unnamed.ItemRecord;
import unnamed.ThingListAdapter;
import unnamed.RowMoveListener;

/**
 * Registers itself as the click listener for every tagged toolbar view wired in setupToolbar, so
 * onClick has to recognise each tag given there.
 */
public class Things extends ListActivity implements View.OnClickListener {

    // Placeholder value.
    private final static byte[] keyBytes = new byte[] {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * Action codes handed to showActionDialog. They share numbers with request codes, menu
     * operations and showDialog ids (GO_TO and RETURN_TO_CURRENT_LIST are both 7, DELETE_LIST and
     * MOVE are both 2), so a value only has meaning in the call it is passed to.
     */
    private static final int CANCEL_PASSWORD = 10;

    /**
     * Builds the same passcode dialog as CANCEL_PASSWORD; openChildList uses this code, while
     * openSubList, editList and onContextItemSelected use CANCEL_PASSWORD.
     */
    private static final int CANCEL_PASSWORD2 = 11;

    /**
     * Opens the Move To list picker; the Move button reaches it only when something is selected.
     */
    public static final int MOVE_TO = 8;

    /**
     * Dialog ids that onCreateDialog knows how to build, with a buy/quit dialog and a retry
     * dialog.
     */
    private static final int NO_LICENSE = 12;

    private static final int LICENSE_REFRESH = 13;

    /**
     * Opens the Go To list picker from the options menu.
     */
    private static final int GO_TO = 7;

    /**
     * Screen modes, kept in mode and copied to listView.mode by setMode. Edit mode adds a select
     * column and the edit toolbar; filter mode adds an include column and hides both bottom
     * toolbars.
     */
    public static final int MODE_NORMAL = 0;

    public static final int MODE_EDIT = 1;

    public static final int MODE_FILTER = 2;

    /**
     * showDialog id for the Check All / Uncheck All choice built in onCreateDialog.
     */
    private static final int CHECK_UNCHECK = 1;

    /**
     * Request code used when ItemDetail is opened for a new item.
     */
    public static final int ACTIVITY_CREATE_ITEM = 2;

    /**
     * showDialog id for the non-cancelable lite-limit dialog; copy, duplicate and copy-to show it
     * instead of copying when AppHelper.isModernAndroid() is true.
     */
    private static final int DIALOG_SHOW_DIALOG_ON_OPTION_RUN = 14;

    /**
     * Passed to ListTreeAdapter as the operation for the Go To dialog; it shares 0 with
     * SETTINGS_REQUEST, which is a request code instead.
     */
    private static final int ACTIVITY_BROWSE = 0;

    /**
     * Request code for editing an existing item in ItemDetail.
     */
    private static final int ITEM_DETAIL_REQUEST = 1;

    private static final int SETTINGS_REQUEST = 0;

    private static final int ACTIVITY_EDIT_LIST = 4;

    /**
     * Request code that onActivityResult treats apart from the rest: RESULT_OK may start a sync
     * and result code 2 shows an account message, and no list refresh follows.
     */
    private static final int SYNC_REQUEST = 1000;

    /**
     * Request code for editing this list's own properties; on return either the screen closes or
     * the toolbar and row height are rebuilt as well.
     */
    private static final int ACTIVITY_EDIT_PROPERTIES = 6;

    /**
     * Any result arriving under this request code finishes the screen.
     */
    public static final int RETURN_TO_CURRENT_LIST = 7;

    private static final int ACTIVITY_CREATE_LIST = 5;

    /**
     * Request code for opening a child list in a new instance of this activity.
     */
    public static final int ACTIVITY_VIEW_LIST = 3;

    /**
     * Delete action codes; showActionDialog's default branch sends them to a confirmation dialog
     * or straight to performDialogAction.
     */
    public static final int DELETE_LIST = 2;

    private static final int DELETE_CHILD_LIST = 3;

    public static final int DELETE_ITEM = 4;

    /**
     * Operations for transferSelected and the list-picker adapter: MOVE changes the list or parent
     * id in place, COPY inserts new copies.
     */
    public static final int MOVE = 2;

    public static final int COPY = 1;

    public static final int DELETE_ALL_ITEMS = 5;

    /**
     * Asks before re-sorting by pendingSortColumn when ask_before_resort_flag is set, else sorts
     * at once.
     */
    public static final int SHOW_SORT_MESSAGE = 6;

    public static final int COPY_TO = 9;

    /**
     * Intent extra key for the parent list's id; only openSubList sets it.
     */
    public static final String PARENT_LIST_ID = "PARENT_LIST_ID";

    /**
     * The child list that an open, edit or context-menu action is aimed at; it stays here while
     * the passcode dialog for a locked list is open and is readable through getSelectedList.
     */
    private TodoList selectedList;

    private ThingsListView listView;

    /**
     * The list AppHelper held as current when this screen opened; editCurrentListProperties hands
     * it back as the current list.
     */
    private TodoList rootList;

    /**
     * The list shown here. Its getThings() list backs the adapter, the saved selection array and
     * every selection loop, so adapter positions index into it.
     */
    private TodoList currentList;

    private GestureDetector gestureDetector;

    /**
     * Set in onPrepareOptionsMenu; until then updateDoneTitle does nothing.
     */
    private Menu menu;

    private SyncStatus syncStatus;

    private SyncController syncController;

    /**
     * Public so other classes can read it; change it through setMode so listView.mode stays in
     * step.
     */
    public int mode = MODE_NORMAL;

    /**
     * Adapter position of the row whose context menu is open, taken from the row view's id;
     * onContextItemSelected and performDialogAction look the entry up with it.
     */
    public int contextItemId = -1;

    /**
     * Column ids in the list's column order, rebuilt on each header pass of refresh for saved
     * lists.
     */
    private Vector columnIds = new Vector();

    /**
     * Column or flag id chosen for sorting; sortByColumn reads it and then sets it back to null.
     */
    public String pendingSortColumn = null;

    /**
     * Selection count restored from saved state, shown in the Done Editing title by
     * onPrepareOptionsMenu.
     */
    private int selectedCount = 0;

    /**
     * Whether email or export covers sublists; reset each time the email dialog opens and
     * reachable through setIncludeSublists and isIncludeSublists.
     */
    private boolean includeSublists = false;

    /**
     * Filled by sendEmailMessage with from, to, subject and body before SendTask starts, and
     * exposed through getEmailParams.
     */
    private HashMap emailParams = new HashMap();

    /**
     * Given to listView in onCreate as its drop listener for row moves.
     */
    private RowMoveListener dropListener = new ThingMoveListener(this);

    /**
     * Static accessors that take the activity as an argument let the separate listener and task
     * classes reach private state without widening the fields.
     */
    public static TodoList getSelectedList(Things things) {
        return things.selectedList;
    }

    public static TodoList getCurrentList(Things things) {
        return things.currentList;
    }

    public static GestureDetector getGestureDetector(Things things) {
        return things.gestureDetector;
    }

    public static Vector getColumnIds(Things things) {
        return things.columnIds;
    }

    public static HashMap getEmailParams(Things things) {
        return things.emailParams;
    }

    /**
     * Saves the mode and one flag per entry in currentList's order. Example: entries A (selected),
     * B, C (selected) are stored as [true, false, true]; onCreate reapplies them by index after
     * reloading, so it relies on the reload giving the same order and length.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("mode", mode);

        Iterator itLists = currentList.getThings().iterator();
        boolean[] selections = new boolean[currentList.getThings().size()];
        
        int i=0;
        while (itLists.hasNext()) {
            selections[i] = ((ListEntry) itLists.next()).isSelected();
            i++;
        }
        
        outState.putBooleanArray("selectedA", selections);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reads the target list from AppHelper, prepares the database and reloads the list, then
     * restores selections and builds the toolbar, list view and adapter. Order matters: refresh
     * runs before listView is fetched, so it must not touch the list view, and updateListCount
     * runs only once the adapter exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.things);

        Bundle extras = getIntent().getExtras();
        // Without extras the list id defaults to "0".
        String newListId = extras == null ? "0" : extras.getString("LIST_ID");
        // The opener stores the list to show as AppHelper's selected list and, in openSubList, its
        // parent as AppHelper's current list.
        currentList = AppHelper.getSelectedList();
        rootList = AppHelper.getCurrentList();

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The welcome text appears once: the flag is stored right after, so later launches take
        // the else branch.
        if (!AppHelper.getBooleanPref("alert.welcome")) {
            StringUtils.showDialog(null, "Welcome to List Master Lite! *\n\n" + "You can start creating your lists by tapping the folder "
                                       + "with the plus sign in the lower right corner, or you can tap "
                                       + "on the Samples folder to get some ideas for possible lists.\n\n" + "Please contact us with any issues, questions "
                                       + "or suggestions.\n\n" + "Thank you for being a customer and enjoy "
                                       + "creating your lists your way!" + "\n\n* This is the free LITE version of List Master.  "
                                       + "It has all the same functionality as the full paid version, "
                                       + "except you are limited to 30 items.  Try it out, and if you "
                                       + "find it useful, please purchase the full version from Google Play.", this);
            
            AppHelper.putBooleanPref("alert.welcome", true);
        } else {
            String rateKey = "alert.rate." + AppHelper.getVersionName();
        }
       
        
        // The database has to exist before refresh loads anything from it below.
        DatabaseHelper.ensureDatabase();

        // A list left in AppHelper is reused but given the id from the intent, and when there
        // is none a new list with id "0" is made.
        if (currentList == null) {
            currentList = new TodoList("0");
        } else if (!currentList.getId().equals(newListId)) {
            currentList.setId(newListId);
        }

        // Only lists that are not unsaved get the Up button, which onOptionsItemSelected maps to
        // onBackPressed.
        if (!currentList.isUnsaved()) {
            // Show the Up button in the action bar.
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The mode must be back before refresh, because loadThings is called with a flag taken
        // from it.
        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt("mode");
        }

        // Reloads and builds the header but skips the list view, since listView is still null
        // until it is fetched below.
        refresh(true, false, true);

        // selectedCount is recounted from the restored flags so the Done title matches; entries
        // that come back null are skipped.
        if (savedInstanceState != null) {
            boolean[] selectedA = savedInstanceState.getBooleanArray("selectedA");
            selectedCount = 0;
            for (int i = 0; i < selectedA.length; i++) {
                if (selectedA[i]) {
                    ListEntry listEntry = (ListEntry) currentList.getThings().get(i);
                    if (listEntry != null) {
                        listEntry.setSelectedFlag("1");
                        selectedCount++;
                    }
                }
            }
        }

        setupToolbar();
        listView = (ThingsListView) getListView();
        listView.setDropListener(dropListener);
        // Pushes the restored mode into the list view as well.
        setMode(mode);

        // AppHelper.darkColor is read here before applyPreferences runs below, and onResume
        // sets the list background from it again.
        listView.setDivider(new ColorDrawable(AppHelper.darkColor));
        // A divider height of 0 hides the divider whatever its color.
        listView.setDividerHeight(0);
        // Row height is kept in dp and converted to pixels for the view.
        listView.setRowHeight(StringUtils.dpToPx(currentList.getRowHeight()));

        // Other classes reach this detector through getGestureDetector.
        gestureDetector = new GestureDetector(this, new FlingGestureListener(this));
        // Writes any missing preference defaults and sets AppHelper.darkColor and lightColor,
        // which onResume then applies to the list.
        applyPreferences();
        setListAdapter(new ThingListAdapter(this, currentList.getThings(), currentList));
        // Must follow setListAdapter, since updateListCount casts the list view's adapter to
        // ThingListAdapter.
        updateListCount();
    }

    /**
     * Background and orientation are reapplied on every resume from AppHelper and the
     * screen_rotation preference; any value other than portrait or landscape leaves orientation to
     * the system.
     */
    @Override
    protected void onResume() {
        super.onResume();
        listView.setBackgroundColor(AppHelper.darkColor);
        listView.setCacheColorHint(AppHelper.darkColor);
     
        if ("portrait".equals(AppHelper.getStringPref("screen_rotation"))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("landscape".equals(AppHelper.getStringPref("screen_rotation"))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    public void onDestroy() {
        // writeCsvFile puts exports in AppHelper.csvDir, and every file there is deleted when the
        // screen is destroyed; listFiles gives null for a missing directory, hence the guard.
        File[] files = AppHelper.csvDir.listFiles();

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }

        super.onDestroy();
    }

    /**
     * Keeps the activity's and the list view's mode together; assigning mode directly would leave
     * listView.mode stale.
     */
    private void setMode(int newMode) {
        this.mode = newMode;
        listView.mode = newMode;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // finish() does not return early, so for this request code the else branch below still
        // runs and refreshes the list before the screen closes.
        if (requestCode == RETURN_TO_CURRENT_LIST) {
            finish();
        }

        // No refresh happens for sync results: RESULT_OK runs syncNow once when AppHelper.keepOpen
        // is set and clears the flag, and result code 2 reports the new account.
        if (requestCode == SYNC_REQUEST) {
            if (resultCode == RESULT_OK) {
                if (AppHelper.keepOpen) {
                    syncNow();
                    AppHelper.keepOpen = false;
                }
            } else if (resultCode == 2) {
                StringUtils.showDialog("Account Created", "You can now tap the Sync button anytime you want " + "to sync with other devices and the companion website "
                                                          + AppHelper.serverBaseUrl + ".", this);
            }
        } else {

            // Without a selected list, returning from the list properties closes this screen.
            if (AppHelper.getSelectedList() == null && requestCode == ACTIVITY_EDIT_PROPERTIES) {
                AppHelper.setSelectedList(currentList);
                finish();
            } else {
                // Every other return hands this list back to AppHelper and reloads it, because
                // the child screen may have changed it. After list-property edits the toolbar and
                // row height are rebuilt too.
                AppHelper.setSelectedList(currentList);
                refresh(true, true, true);

                if (requestCode == ACTIVITY_EDIT_PROPERTIES) {
                    setupToolbar();
                    listView.setRowHeight(StringUtils.dpToPx(currentList.getRowHeight()));
                }

            }
        }
    }

    /**
     * The list and the row to edit travel through AppHelper rather than intent extras; the result
     * returns under ITEM_DETAIL_REQUEST and leads to a reload.
     */
    public void editItem(String theId) {
        Intent i = new Intent(this, ItemDetail.class);
        AppHelper.setSelectedList(currentList);
        AppHelper.setCurrentRow(currentList.getItem(theId));
        startActivityForResult(i, ITEM_DETAIL_REQUEST);
    }

    /**
     * Same hand-off as editItem, but with a null current row and the ACTIVITY_CREATE_ITEM request
     * code.
     */
    public void addItem() {
        Intent i = new Intent(this, ItemDetail.class);
        AppHelper.setSelectedList(currentList);
        AppHelper.setCurrentRow(null);
        startActivityForResult(i, ACTIVITY_CREATE_ITEM);
    }

    /**
     * A locked sublist opens the passcode dialog and stays in selectedList; an unlocked one opens
     * in a new instance of this activity, whose onCreate reads AppHelper's selected list as its
     * currentList and the current list as its rootList.
     */
    public void openSubList(String theId) {
        selectedList = currentList.getSubList(theId);

        if (selectedList.isLocked()) {
            showActionDialog(CANCEL_PASSWORD);
        } else {
            Intent i = new Intent(this, Things.class);
            AppHelper.setCurrentList(currentList);
            AppHelper.setSelectedList(selectedList);
            i.putExtra(PARENT_LIST_ID, AppHelper.getCurrentList().getId());
            i.putExtra("LIST_ID", AppHelper.getSelectedList().getId());
            startActivityForResult(i, ACTIVITY_VIEW_LIST);
        }
    }

    /**
     * Opens a list that need not be a sublist of currentList, with the same lock check under
     * CANCEL_PASSWORD2 and no PARENT_LIST_ID extra.
     */
    public void openChildList(TodoList theList) {
        selectedList = theList;

        if (selectedList.isLocked()) {
            showActionDialog(CANCEL_PASSWORD2);
        } else {
            Intent i = new Intent(this, Things.class);
            // Current list is cleared, so the child opened from here has no parent list in
            // AppHelper, unlike openSubList.
            AppHelper.setCurrentList(null);
            AppHelper.setSelectedList(selectedList);
            i.putExtra("LIST_ID", AppHelper.getSelectedList().getId());
            startActivityForResult(i, ACTIVITY_VIEW_LIST);
        }
    }

    /**
     * Edits a sublist's properties in ListDetail after the same lock check as openSubList.
     */
    public void editList(String theId) {
        selectedList = currentList.getSubList(theId);

        if (selectedList.isLocked()) {
            showActionDialog(CANCEL_PASSWORD);
        } else {
            Intent i = new Intent(this, ListDetail.class);
            AppHelper.setCurrentList(currentList);
            AppHelper.setSelectedList(selectedList);
            startActivityForResult(i, ACTIVITY_EDIT_LIST);
        }
    }

    /**
     * ListDetail gets this list as current and a null selected list, under the
     * ACTIVITY_CREATE_LIST request code.
     */
    public void addList() {
        Intent i = new Intent(this, ListDetail.class);
        AppHelper.setCurrentList(currentList);
        AppHelper.setSelectedList(null);
        startActivityForResult(i, ACTIVITY_CREATE_LIST);
    }

    /**
     * Opens ListDetail on this list itself, giving rootList back as the current list, mirroring
     * what onCreate read.
     */
    public void editCurrentListProperties() {
        Intent i = new Intent(this, ListDetail.class);
        AppHelper.setCurrentList(rootList);
        AppHelper.setSelectedList(currentList);
        startActivityForResult(i, ACTIVITY_EDIT_PROPERTIES);
    }

    /**
     * Widens or narrows the column page by one. newValue must stay between 1 and the column count,
     * else nothing happens. The page starts at the sort-column-2 id, or sort-column-1 when that is
     * "-1"; if the wider page would run past the last column, the start moves left by the
     * overflow. Example: 5 columns, start at index 3, 2 shown, "more": newValue 3, diff = 3 - (5 -
     * 3) = 1, so the start becomes index 2 and columns 2 to 4 show.
     */
    private void changeZoom(String theVal) {
        int newValue = currentList.getNumPosShown() + ("more".equals(theVal) ? 1 : -1);

        if (newValue >= 1 && newValue <= currentList.getColumns().size()) {
            String selected = "-1".equals(currentList.getSortColumn2Id()) ? currentList.getSortColumn1Id() : currentList.getSortColumn2Id();
            // Relies on columnIds from the last header pass; an id not found gives -1, which makes
            // diff negative and leaves the start where it is.
            int selectedIndex = columnIds.indexOf(selected);
            int diff = newValue - (currentList.getColumns().size() - selectedIndex);

            if (diff > 0) {
                if ("-1".equals(currentList.getSortColumn2Id())) {
                    currentList.setSortColumn1Id((String) columnIds.elementAt(selectedIndex - diff));
                } else {
                    currentList.setSortColumn2Id((String) columnIds.elementAt(selectedIndex - diff));
                }
            }

            // The shown-column count is kept separately for landscape and portrait.
            if (StringUtils.isLandscape()) {
                currentList.setNumPosShownLand(Integer.toString(newValue));
            } else {
                currentList.setNumPosShownPort(Integer.toString(newValue));
            }
            // Persists the change, then redraws header and rows from memory without a database
            // reload.
            currentList.update(null, null);
            refresh(true, true, false);
        }
    }

    /**
     * Rebuilds in three optional steps: reload the list, its columns and entries from the
     * database; rebuild the header; redraw the rows and total row. doListView needs listView to be
     * set, and a reload that empties an edit-mode list switches to normal mode and forces a header
     * pass.
     */
    public void refresh(boolean doHeader, boolean doListView, boolean reloadFromDb) {
        if (reloadFromDb) {
            currentList.loadFromDb();
            currentList.loadColumns();

            // Each column's math is loaded only after the columns themselves are loaded.
            Iterator it = currentList.getColumns().iterator();
            ColumnRecord columnRecord = null;
            while (it.hasNext()) {
                columnRecord = (ColumnRecord) it.next();
                columnRecord.loadMath();
            }

            // The first argument is true only in filter mode.
            currentList.loadThings(mode == MODE_FILTER, true);

            // Leave edit mode when there is nothing left to edit.
            if (mode == MODE_EDIT && currentList.getThings().isEmpty()) {
                setMode(MODE_NORMAL);
                doHeader = true;
            }

            // Toolbar and options menu are rebuilt after every reload, since mode and entries may
            // have changed.
            setupToolbar();
            invalidateOptionsMenu();

            // For an unsaved list the loaded entries are handed to AppHelper.setHomeThings.
            if (currentList.isUnsaved()) {
                AppHelper.setHomeThings(currentList.getThings());
            }

            // Copies AppHelper.searchText into the search bar's text view.
            TextView searchText = (TextView) findViewById(R.id.searchString);
            searchText.setText(AppHelper.searchText);
        }

        if (doHeader) {
            // headerLayout1 holds the column titles and headerLayout2 the page dots.
            LinearLayout headerLayout = (LinearLayout) findViewById(R.id.headerLayout);
            LinearLayout headerLayout1 = (LinearLayout) headerLayout.findViewById(R.id.headerLayout1);
            LinearLayout headerLayout2 = (LinearLayout) headerLayout.findViewById(R.id.headerLayout2);
            headerLayout.setOnTouchListener(new TouchForwardListener(this));

            if (currentList.isUnsaved() == false) {

                // columnIds is rebuilt only here. changeZoom looks up column positions in it,
                // so a header pass must run first.
                columnIds.clear();
                Iterator it = currentList.getColumns().iterator();
                while (it.hasNext()) {
                    ColumnRecord columnRecord = (ColumnRecord) it.next();
                    columnIds.add(columnRecord.getColumnarId());
                }

                // The title row is cleared and rebuilt from scratch on each header pass.
                headerLayout1.removeAllViews();
                headerLayout1.setBackgroundColor(Color.GRAY);
                // startFound records whether any cell has been added yet and is passed as isFirst
                // to each header cell.
                boolean startFound = false;

                // Edit mode leads with a select column and filter mode with an include column.
                if (MODE_NORMAL != mode) {
                    headerLayout1.addView(createHeaderColumn(null, MODE_EDIT == mode ? "select" : "include", startFound == false));
                    headerLayout1.addView(AppHelper.createSpacer());
                    startFound = true;
                }

                if ("1".equals(currentList.getCheckableFlag())) {
                    headerLayout1.addView(createHeaderColumn(null, "check", startFound == false));
                    headerLayout1.addView(AppHelper.createSpacer());
                    startFound = true;
                }

                // Which columns show follows the same rule as createPageIndicator: start at the
                // page column and, when a second sort id is set, also show the first-sort column
                // ahead of it. Example: columns A, B, C, D with sort-1 A, sort-2 C and 3 shown
                // give A, C, D; with sort-2 "-1", sort-1 B and 2 shown they give B, C.
                String selectedColumnId = currentList.getSortColumn2Id().equals("-1") ? currentList.getSortColumn1Id() : currentList.getSortColumn2Id();
                String pageVisible2 = currentList.getSortColumn2Id().equals("-1") ? "no" : "yes";

                boolean columnFound = false;
                int i = 0;
                Iterator titlesIt = currentList.getColumns().iterator();
                while (titlesIt.hasNext()) {

                    ColumnRecord columnRecord = (ColumnRecord) titlesIt.next();
                    if (columnFound == false && columnRecord.getColumnarId().equals(selectedColumnId)) {
                        columnFound = true;
                    }

                    // && binds tighter than ||, so a column shows when the start has been reached
                    // or, with a second sort id, when it is the first-sort column. i counts shown
                    // columns, and a spacer goes only between shown cells, not after the last.
                    if (columnFound || "yes".equals(pageVisible2) && columnRecord.getColumnarId().equals(currentList.getSortColumn1Id())) {
                        if (currentList.getNumPosShown() > i++) {
                            headerLayout1.addView(createHeaderColumn(columnRecord, "", startFound == false));

                            if (currentList.getNumPosShown() > i) {
                                headerLayout1.addView(AppHelper.createSpacer());
                            }

                            startFound = true;
                        }
                    }
                }

                // The color column comes last and only in edit mode.
                if (MODE_EDIT == mode) {
                    headerLayout1.addView(AppHelper.createSpacer());
                    headerLayout1.addView(createHeaderColumn(null, "color", startFound == false));
                }

                headerLayout2.removeAllViews();
                headerLayout2.addView(createPageIndicator());
            } else {
                // Unsaved lists get no header at all.
                headerLayout.setVisibility(View.GONE);
            }

            setTitle(currentList.getTitle());
        }

        if (doListView) {
            // Redraws existing rows; the adapter itself is not replaced.
            listView.invalidateViews();
            updateListCount();
        }
    }

    /**
     * Shows the total row only in normal mode when the list's freeze-total flag is "1"; the
     * adapter's getView is then called with position -999 and no views, and its result is
     * discarded.
     */
    private void updateListCount() {
        if (mode == MODE_NORMAL && "1".equals(currentList.getFreezeTotalRowFlag())) {
            ((ThingListAdapter) listView.getAdapter()).totalRow.setVisibility(View.VISIBLE);
            listView.getAdapter().getView(-999, null, null);
        } else {
            ((ThingListAdapter) listView.getAdapter()).totalRow.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one header cell. type is "" for a data column, which needs theColumn; "select",
     * "include", "check" and "color" are the fixed columns, built with theColumn null.
     */
    private FrameLayout createHeaderColumn(ColumnRecord theColumn, String type, boolean isFirst) {
        boolean isSort1 = false;
        boolean isSort2 = false;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FrameLayout col = (FrameLayout) inflater.inflate(R.layout.header_col, null).findViewById(R.id.colLayout);

        ((CheckBox) col.findViewById(R.id.checkBox)).setVisibility(type.equals("check") ? View.INVISIBLE : View.GONE);

        String columnTitle;
        if (theColumn == null) {
            columnTitle = "";
        } else {
            columnTitle = theColumn.getTitle();
            // A column whose width is not "-1" gets that width in pixels plus 18dp, unless only
            // one column is shown; otherwise it fills with weight 1. Example: width "100" gives
            // 100 + dpToPx(18) pixels. The width string must parse as an int.
            col.setLayoutParams(!theColumn.getWidth().equals("-1") && currentList.getNumPosShown() != 1 ? new LinearLayout.LayoutParams(Integer.parseInt(theColumn.getWidth())
                                                                                                                                          + StringUtils.dpToPx(18.0F),
                                    LinearLayout.LayoutParams.WRAP_CONTENT) : new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }

        // Each type matches its own sort key: selectedFlag, includedFlag, checkedFlag, color, or
        // the column id for data cells. Sort option 1 is tested first, so a cell is never marked
        // for both sorts.
        if (type.equals("select")) {
            if (currentList.getSortOption1().equals("selectedFlag")) {
                isSort1 = true;
            } else if (currentList.getSortOption2().equals("selectedFlag")) {
                isSort2 = true;
            }
        } else if (type.equals("include")) {
            if (currentList.getSortOption1().equals("includedFlag")) {
                isSort1 = true;
            } else if (currentList.getSortOption2().equals("includedFlag")) {
                isSort2 = true;
            }
        } else if (type.equals("check")) {
            if (currentList.getSortOption1().equals("checkedFlag")) {
                isSort1 = true;
            } else if (currentList.getSortOption2().equals("checkedFlag")) {
                isSort2 = true;
            }
        } else if (type.equals("color")) {
            if (currentList.getSortOption1().equals("color")) {
                isSort1 = true;
            } else if (currentList.getSortOption2().equals("color")) {
                isSort2 = true;
            }
        } else if (currentList.getSortOption1().equals(theColumn.getColumnarId())) {
            isSort1 = true;
        } else if (currentList.getSortOption2().equals(theColumn.getColumnarId())) {
            isSort2 = true;
        }

        setSortArrows(isSort1, isSort2, col, type);
        BitmapDrawable bd;

        // The color cell's background shows the direction of the sort it belongs to; every other
        // cell uses a repeating tile.
        if (type.equals("color")) {
            boolean sortUp = (isSort1 && currentList.getSortDir1().equals("a")) || (isSort2 && currentList.getSortDir2().equals("a"));
            bd = sortUp ? new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.header_color_up)) : new BitmapDrawable(BitmapFactory.decodeResource(getResources(),
                             R.drawable.header_color_down));
        } else {
            bd = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.column_bg_tile));
            bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }

        TextView textView = (TextView) col.findViewById(R.id.textView);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.DKGRAY);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setText(columnTitle);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setBackgroundDrawable(bd);
        textView.setHeight(StringUtils.dpToPx(27.0F));

        // Fixed cells get fixed widths, 44dp for check, 40dp for select or include and 57dp for
        // color; data cells keep the layout params set above.
        if (type.equals("check")) {
            textView.setWidth(StringUtils.dpToPx(44.0F));
        } else if (type.equals("select") || type.equals("include")) {
            textView.setWidth(StringUtils.dpToPx(40.0F));
        } else if (type.equals("color")) {
            textView.setWidth(StringUtils.dpToPx(57.0F));
        }

        // Touches on the cell go to SortColumnTouchListener with this cell's type and column.
        col.setOnTouchListener(new SortColumnTouchListener(this, type, theColumn));
        return col;
    }

    /**
     * Shows one arrow in the cell: ascending hides the top button and draws on the bottom one,
     * descending hides the bottom button and draws on the top one, reached through the reassigned
     * bottomButton. The image tells sort 1 from sort 2; when the cell is in neither sort, both
     * buttons are hidden.
     */
    private void setSortArrows(boolean isSort1, boolean isSort2, FrameLayout col, String colType) {
        Button topButton = (Button) col.findViewById(R.id.topButton);
        Button bottomButton = (Button) col.findViewById(R.id.bottomButton);

        if (isSort1 || isSort2) {
            Bitmap bm;

            if (isSort1) {
                if (currentList.getSortDir1().equals("a")) {
                    topButton.setVisibility(View.GONE);
                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.sort1_up_arrow);
                } else {
                    bottomButton.setVisibility(View.GONE);
                    bottomButton = topButton; // so the same reference can be used below
                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.sort1_down_arrow);
                }
            } else {
                if (currentList.getSortDir2().equals("a")) {
                    topButton.setVisibility(View.GONE);
                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.sort2_up_arrow);
                } else {
                    bottomButton.setVisibility(View.GONE);
                    bottomButton = topButton; // so the same reference can be used below
                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.sort2_down_arrow);
                }
            }

            // Minimum sizes are cleared so the button can shrink to 8 by 6 dp.
            bottomButton.setMinimumWidth(0);
            bottomButton.setMinimumHeight(0);
            bottomButton.setWidth(StringUtils.dpToPx(8.0F));
            bottomButton.setHeight(StringUtils.dpToPx(6.0F));
            bottomButton.setBackgroundDrawable(new BitmapDrawable(bm));
            bottomButton.setClickable(false);
        } else {
            topButton.setVisibility(View.GONE);
            bottomButton.setVisibility(View.GONE);
        }
    }

    /**
     * Draws one dot per column into a bitmap as wide as the display, centered. Sizes are raw
     * pixels: 9-pixel dots every 24 pixels, 1 pixel down. Example: 4 columns span 9*4 + 15*3 = 81
     * pixels, so on a 480-pixel display the first dot sits at (480 - 81) / 2 = 199. Dots for shown
     * columns, chosen as in refresh's header pass, use the active image, the rest the inactive
     * one; with one column no dots are drawn.
     */
    private View createPageIndicator() {

        final int dot = 9;
        final int skip = 24;
        final int shadowDrop = 1;
        int counter = 0;

        Bitmap baseTile = BitmapFactory.decodeResource(getResources(), R.drawable.base_tile480);
        Bitmap activeTile = BitmapFactory.decodeResource(getResources(), R.drawable.active_page_dot);
        Bitmap inactiveTile = BitmapFactory.decodeResource(getResources(), R.drawable.inactive_page_dot);
        Display disp = getWindowManager().getDefaultDisplay();
        // Height comes from the base tile, which is drawn once at the left edge.
        Bitmap backgroundBitmap = Bitmap.createBitmap(disp.getWidth(), baseTile.getHeight(), baseTile.getConfig());

        Canvas canvas = new Canvas(backgroundBitmap);
        canvas.drawBitmap(baseTile, 0, 0, null);
        canvas = new Canvas(backgroundBitmap);

        int drawXLoc = dot * currentList.getColumns().size() + (skip - dot) * (currentList.getColumns().size() - 1);
        drawXLoc = (disp.getWidth() - drawXLoc) / 2;

        if (currentList.getColumns().size() > 1) {
            String selectedColumnId = currentList.getSortColumn2Id().equals("-1") ? currentList.getSortColumn1Id() : currentList.getSortColumn2Id();
            String pageVisible2 = currentList.getSortColumn2Id().equals("-1") ? "no" : "yes";
            boolean startFound = false;
            Iterator colIt = currentList.getColumns().iterator();

            while (colIt.hasNext()) {
                ColumnRecord columnRecord = (ColumnRecord) colIt.next();
                if (startFound == false && columnRecord.getColumnarId().equals(selectedColumnId)) {
                    startFound = true;
                }

                if (startFound || "yes".equals(pageVisible2) && columnRecord.getColumnarId().equals(currentList.getSortColumn1Id())) {
                    if (currentList.getNumPosShown() > counter++) {
                        canvas.drawBitmap(activeTile, drawXLoc, shadowDrop, null);
                    } else {
                        canvas.drawBitmap(inactiveTile, drawXLoc, shadowDrop, null);
                    }
                } else {
                    canvas.drawBitmap(inactiveTile, drawXLoc, shadowDrop, null);
                }

                drawXLoc += skip;
            }
        }

        BitmapDrawable stretchedDrawable = new BitmapDrawable(backgroundBitmap);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        View stretchedView = new View(this);
        stretchedView.setLayoutParams(params);
        stretchedView.setBackgroundDrawable(stretchedDrawable);

        return stretchedView;
    }

    /**
     * Positions at or past the entry count do nothing. In edit mode a tap toggles the selected
     * flag, in filter mode the included flag, which is also written to the database; when the
     * setter reports a change, the list resorts around the entry if sorted by that flag and the
     * Done title is recounted. In normal mode the tap only redraws.
     */
    public void onItemTapped(int position) {
        if (position < currentList.getThings().size()) {

            ListEntry listEntry = (ListEntry) currentList.getThings().get(position);

            if (mode == MODE_EDIT) {
                if (listEntry.setSelectedFlag(StringUtils.toFlag(listEntry.getSelectedFlag()))) {
                    if (currentList.getSortOption1().equals("selectedFlag") || currentList.getSortOption2().equals("selectedFlag")) {
                        Toast.makeText(this, "List Sorted", Toast.LENGTH_SHORT).show();
                        currentList.resortThings(listEntry);
                    }

                    updateDoneTitle();
                }
            } else if (mode == MODE_FILTER) {
                String rowFlag = StringUtils.toFlag(listEntry.getIncludedFlag());

                if (listEntry.setIncludedFlag(rowFlag)) {
                    listEntry.updateValues(null, new String[] { "included_flag=" + listEntry.getIncludedFlag() });

                    if (currentList.getSortOption1().equals("includedFlag") || currentList.getSortOption2().equals("includedFlag")) {
                        Toast.makeText(this, "List Sorted", Toast.LENGTH_SHORT).show();
                        currentList.resortThings(listEntry);
                    }

                    updateDoneTitle();
                }
            }

            listView.invalidateViews();
        }
    }

    /**
     * Moves or copies the selected entries into theList, returning false with nothing changed if
     * the column check fails. Without columnsMapped, each selected item needs theList to have at
     * least as many columns, with matching types in the same order. Example: current text, number
     * against target text, number, date passes; against number, text it fails at the first column.
     * Lists are not checked. It returns true after the transfer even when nothing was eligible.
     */
    public boolean transferSelected(TodoList theList, int operation, boolean columnsMapped) {
        Iterator iter;

        boolean errors = false;
        // The loops walk a shallow copy of the entries, so changes to currentList's own list
        // during the transfer cannot disturb them.
        ArrayList checkList = (ArrayList) currentList.getThings().clone();

        // Selected items need target columns of the same types.
        if (!columnsMapped) {
            Iterator entryIt = checkList.iterator();
            selectCheck: while (entryIt.hasNext()) {
                ListEntry tempEntry = (ListEntry) entryIt.next();

                if (tempEntry.isSelected()) {
                    if (tempEntry instanceof ItemRecord) {

                        // Target columns are loaded before comparing; this repeats for each
                        // selected item.
                        theList.loadColumns();

                        if (currentList.getColumns().size() > theList.getColumns().size()) {
                            errors = true;
                            break selectCheck;
                        } else {

                            for (int i = 0; i < Math.min(currentList.getColumns().size(), theList.getColumns().size()); ++i) {
                                ColumnRecord original = (ColumnRecord) currentList.getColumns().get(i);
                                ColumnRecord targetColumn = (ColumnRecord) theList.getColumns().get(i);

                                if (!original.getType().equals(targetColumn.getType())) {
                                    errors = true;
                                    break selectCheck;
                                }
                            }
                        }
                    }
                }
            }

            if (errors) {
                return false;
            }
        }

        boolean fromItems = false;
        boolean fromLists = false;
        iter = checkList.iterator();

        while (iter.hasNext()) {
            ListEntry thing = (ListEntry) iter.next();

            if (thing.isSelected()) {
                if (thing instanceof ItemRecord) {
                    // Items are only transferred into saved target lists.
                    if (!theList.isUnsaved()) {
                        // With mapped columns the item is remapped to the target's columns and
                        // then fully saved; otherwise a move only rewrites its list_id.
                        if (columnsMapped) {
                            ((ItemRecord) thing).remapColumns(currentList.getColumns(), theList.getColumns());
                        }

                        ((ItemRecord) thing).setListId(theList.getId());

                        if (MOVE == operation) {
                            if (columnsMapped) {
                                thing.update(null, null);
                            } else {
                                thing.updateValues(null, new String[] { "list_id=" + theList.getId() });
                            }
                        } else if (AppHelper.isModernAndroid()) {
                            showDialog(DIALOG_SHOW_DIALOG_ON_OPTION_RUN);
                        } else {
                            thing.insert(theList, false);
                        }

                        fromItems = true;
                    }
                } else {
                    // Skip the target list itself and any list that would end up inside itself.
                    if (!((TodoList) thing).getId().equals(theList.getId()) && !AppHelper.containsListId((TodoList) thing, theList.getId())) {
                        // A moved list only gets its parent_list_id changed. A copied list is
                        // fully loaded, reparented, created under theList, and then has
                        // reorderColumns and reparentThings run on its columns and entries.
                        if (MOVE == operation) {
                            thing.updateValues(null, new String[] { "parent_list_id=" + theList.getId() });
                            fromLists = true;
                        } else if (AppHelper.isModernAndroid()) {
                            showDialog(DIALOG_SHOW_DIALOG_ON_OPTION_RUN);
                        } else {
                            ((TodoList) thing).loadColumns();
                            ((TodoList) thing).loadThings(true, true);
                            ((TodoList) thing).setParentId(theList.getId());
                            ((TodoList) thing).create(theList);
                            ((TodoList) thing).reorderColumns(((TodoList) thing).getColumns());
                            ((TodoList) thing).reparentThings(((TodoList) thing).getThings());
                            fromLists = true;
                        }
                    }
                }
            }
        }

        // The toast names the kinds of entry touched; then the target is reloaded and resorted,
        // edit mode ends and this list reloads.
        AppHelper.showChangeToast(fromItems, fromLists, (MOVE == operation ? "moved" : "copied"));

        theList.loadThings(false, true);
        theList.resortThings(null);
        setMode(MODE_NORMAL);
        refresh(true, true, true);
        updateDoneTitle();

        return true;
    }

    /**
     * Called after selection changes; onPrepareOptionsMenu builds the same title from
     * selectedCount and hiddenCount instead. Any mode other than edit is labelled Hiding.
     */
    public void updateDoneTitle() {
        if (menu != null) {
            int checkedCount = 0;

            for (Iterator<?> it = currentList.getThings().iterator(); it.hasNext();) {
                ListEntry entry = (ListEntry) it.next();

                // Edit mode counts selected entries (isSelected) and hide mode counts entries marked
                // isHidden. The count is shown in brackets only when it is above zero.
                if ((mode == MODE_EDIT && entry.isSelected()) || (mode == MODE_FILTER && entry.isHidden())) {
                    checkedCount++;
                }
            }

            menu.findItem(R.id.DoneButton).setTitle(
                "Done" + (mode == MODE_EDIT ? " Editing" : " Hiding") + (checkedCount > 0 ? " (" + checkedCount + ")" : ""));
        }
    }

    /**
     * Wires the toolbars for the current mode and list. Each view gets a string tag that onClick
     * switches on: 1 sync, 2 search, 3 and 4 zoom, 5 add list, 6 add item, 11 delete, 12
     * duplicate, 13 move, 14 copy, 15 search text, 16 stop search. It runs after each reload and
     * zoom change, and setting tags and listeners again just replaces them.
     */
    private void setupToolbar() {
        LinearLayout searchLayout = (LinearLayout) findViewById(R.id.SearchBar);
        // The search bar shows while AppHelper.enabled is set.
        searchLayout.setVisibility(AppHelper.enabled ? View.VISIBLE : View.GONE);

        LinearLayout toolBarBottom = (LinearLayout) findViewById(R.id.ToolBarBottom);
        LinearLayout editBarBottom = (LinearLayout) findViewById(R.id.EditBarBottom);
        // Filter mode shows neither bottom bar.
        toolBarBottom.setVisibility(MODE_NORMAL == mode ? View.VISIBLE : View.GONE);
        editBarBottom.setVisibility(MODE_EDIT == mode ? View.VISIBLE : View.GONE);

        ImageView closeButton = (ImageView) findViewById(R.id.stopSearch);
        closeButton.setTag("16");
        closeButton.setOnClickListener(this);

        LinearLayout searchText = (LinearLayout) findViewById(R.id.searchTextLayout);
        searchText.setTag("15");
        searchText.setOnClickListener(this);

        Button syncButton = (Button) findViewById(R.id.sync_button);
        StringUtils.setButtonSize(syncButton, 32, 32);
        syncButton.setTag("1");
        syncButton.setOnClickListener(this);

        Button searchButton = (Button) findViewById(R.id.search_button);
        StringUtils.setButtonSize(searchButton, 32, 32);
        searchButton.setTag("2");
        searchButton.setOnClickListener(this);

        Button lessCol = (Button) findViewById(R.id.col_switch_less_button);
        StringUtils.setButtonSize(lessCol, 32, 32);
        lessCol.setTag("3");
        lessCol.setOnClickListener(this);
        // Zoom buttons are hidden but keep their space for unsaved and single-column lists; the
        // selected image marks a limit reached, one column shown for less and all shown for more.
        lessCol.setVisibility(currentList.isUnsaved() || currentList.getColumns().size() == 1 ? View.INVISIBLE : View.VISIBLE);
        lessCol.setBackgroundResource(currentList.getNumPosShown() == 1 ? R.drawable.zoom_in_selected : R.drawable.zoom_in_unselected);

        Button moreCol = (Button) findViewById(R.id.col_switch_more_button);
        StringUtils.setButtonSize(moreCol, 32, 32);
        moreCol.setTag("4");
        moreCol.setOnClickListener(this);
        moreCol.setVisibility(currentList.isUnsaved() || currentList.getColumns().size() == 1 ? View.INVISIBLE : View.VISIBLE);
        moreCol.setBackgroundResource(currentList.getNumPosShown() == currentList.getColumns().size() ? R.drawable.zoom_out_selected : R.drawable.zoom_out_unselected);

        Button addListButton = (Button) findViewById(R.id.add_list_button);
        StringUtils.setButtonSize(addListButton, 32, 32);
        addListButton.setTag("5");
        addListButton.setOnClickListener(this);

        Button addItemButton = (Button) findViewById(R.id.add_item_button);
        StringUtils.setButtonSize(addItemButton, 32, 32);
        addItemButton.setTag("6");
        addItemButton.setOnClickListener(this);

        // For an unsaved list the add-item button is removed and the add-list button takes the
        // freed width with weight 1.
        if (currentList.isUnsaved()) {
            View clearLayout = findViewById(R.id.add_item_layout);
            clearLayout.setVisibility(View.GONE);
            clearLayout = findViewById(R.id.spacer_layout);
            clearLayout.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT, 1f);
            params.setMargins(0, StringUtils.dpToPx(5.0F), StringUtils.dpToPx(3.0F), StringUtils.dpToPx(5.0F));
            clearLayout = findViewById(R.id.add_list_layout);
            clearLayout.setLayoutParams(params);
        } else {
            View clearLayout = findViewById(R.id.spacer_layout);
            clearLayout.setVisibility(View.GONE);
        }

        Button deleteButton = (Button) findViewById(R.id.DeleteButton);
        deleteButton.setTag("11");
        deleteButton.setOnClickListener(this);

        Button duplicateButton = (Button) findViewById(R.id.DuplicateButton);
        duplicateButton.setTag("12");
        duplicateButton.setOnClickListener(this);

        Button moveButton = (Button) findViewById(R.id.MoveButton);
        moveButton.setTag("13");
        moveButton.setOnClickListener(this);

        Button copyButton = (Button) findViewById(R.id.CopyButton);
        copyButton.setTag("14");
        copyButton.setOnClickListener(this);
    }

    /**
     * Runs whenever the framework prepares the options menu, including after
     * invalidateOptionsMenu; the menu is cleared and inflated again each time, so visibility
     * follows the current mode and list. It also keeps the menu for updateDoneTitle and re-syncs
     * the bottom bars.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu m) {
        this.menu = m;
        LinearLayout toolBarBottom = (LinearLayout) findViewById(R.id.ToolBarBottom);
        LinearLayout editBarBottom = (LinearLayout) findViewById(R.id.EditBarBottom);
        toolBarBottom.setVisibility(MODE_NORMAL == mode ? View.VISIBLE : View.GONE);
        editBarBottom.setVisibility(MODE_EDIT == mode ? View.VISIBLE : View.GONE);

        menu.clear();
        MenuInflater inflater = getMenuInflater();

        if (mode == MODE_EDIT || mode == MODE_FILTER) {
            inflater.inflate(R.menu.things_edit_menu, menu);

            // SelectChecked and SelectUnchecked are hidden for lists whose checkable flag is "0"
            // or that have no items.
            if (currentList.getCheckableFlag().equals("0") || !currentList.hasItems()) {
                menu.findItem(R.id.SelectChecked).setVisible(false);
                menu.findItem(R.id.SelectUnchecked).setVisible(false);
            }

            menu.findItem(R.id.DoneButton).setTitle(
                "Done " + (mode == MODE_EDIT ? ("Editing" + (selectedCount > 0 ? " (" + selectedCount + ")" : "")) : ("Hiding" + (currentList.hiddenCount > 0 ? " ("
                                                                                                                                                              + currentList.hiddenCount
                                                                                                                                                              + ")" : ""))));
        } else {
            inflater.inflate(R.menu.things_menu, menu);

            // An unsaved list hides the list-property, check-all and delete-list entries, uses the
            // email-all title, and offers LockLists only when some list is locked. Saved lists
            // never offer SortLists or LockLists.
            if (currentList.isUnsaved()) {
                menu.findItem(R.id.Email).setTitle(R.string.email_all);
                menu.findItem(R.id.EditListProperties).setVisible(false);
                menu.findItem(R.id.CheckUncheck).setVisible(false);
                menu.findItem(R.id.DeleteList).setVisible(false);
                if (DatabaseHelper.countLockedLists() == 0) {
                    menu.findItem(R.id.LockLists).setVisible(false);
                }
            } else {
                menu.findItem(R.id.SortLists).setVisible(false);
                menu.findItem(R.id.LockLists).setVisible(false);

                if (currentList.getCheckableFlag().equals("0") || !currentList.hasItems()) {
                    menu.findItem(R.id.CheckUncheck).setVisible(false);
                }
            }

            // Hide stays visible while entries are hidden even if none are shown; its title
            // carries the hidden count.
            menu.findItem(R.id.FilterButton).setVisible(!currentList.getThings().isEmpty() || currentList.hiddenCount > 0);
            menu.findItem(R.id.FilterButton).setTitle("Hide" + (currentList.hiddenCount > 0 ? " (" + currentList.hiddenCount + ")" : ""));

            menu.findItem(R.id.EditButton).setVisible(!currentList.getThings().isEmpty());

        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.CheckUncheck: // Check/Uncheck All
                showDialog(CHECK_UNCHECK);
                break;

            case R.id.EditListProperties:
                editCurrentListProperties();
                break;

            case R.id.DeleteList:
                showActionDialog(DELETE_LIST);
                break;

            case R.id.DoneButton:
                // Leaving filter mode reloads from the database; leaving edit mode keeps the
                // loaded entries and clears their selected flags afterwards.
                int originalMode = this.mode;
                setMode(MODE_NORMAL);
                refresh(true, true, originalMode == MODE_FILTER);
                invalidateOptionsMenu();

                if (originalMode == MODE_EDIT) {
                    Iterator iter = currentList.getThings().iterator();
                    ListEntry entry = null;
                    while (iter.hasNext()) {
                        entry = (ListEntry) iter.next();
                        entry.setSelectedFlag("0");
                    }
                }

                break;

            // In edit mode SelectAll and SelectNone set every selected flag to "1" or "0"; in
            // filter mode they write included_flag "0" or "1", saving only entries whose setter
            // reported a change. Both then recount the title, resort and redraw without a reload.
            case R.id.SelectAll:
                Iterator iter = currentList.getThings().iterator();

                while (iter.hasNext()) {
                    ListEntry thing = (ListEntry) iter.next();
                    if (mode == MODE_EDIT) {
                        thing.setSelectedFlag("1");
                    } else {
                        if (thing.setIncludedFlag("0")) {
                            thing.updateValues(null, new String[] { "included_flag=" + thing.getIncludedFlag() });
                        }
                    }
                }

                updateDoneTitle();
                currentList.resortThings(null);
                refresh(false, true, false);
                break;

            case R.id.SelectNone:
                iter = currentList.getThings().iterator();
                while (iter.hasNext()) {
                    ListEntry thing = (ListEntry) iter.next();
                    if (mode == MODE_EDIT) {
                        thing.setSelectedFlag("0");
                    } else {
                        if (thing.setIncludedFlag("1")) {
                            thing.updateValues(null, new String[] { "included_flag=" + thing.getIncludedFlag() });
                        }
                    }
                }

                updateDoneTitle();
                currentList.resortThings(null);
                refresh(false, true, false);
                break;

            // SelectChecked and SelectUnchecked touch only items, never lists. In filter mode
            // SelectChecked writes included_flag "0" for checked items and "1" for the rest, while
            // SelectUnchecked writes the item's getCheckedCount value.
            case R.id.SelectChecked:
                iter = currentList.getThings().iterator();
                while (iter.hasNext()) {
                    ListEntry listEntry = (ListEntry) iter.next();
                    if (listEntry instanceof ItemRecord) {
                        ItemRecord itemRecord = (ItemRecord) listEntry;
                        if (mode == MODE_EDIT) {
                            itemRecord.setSelectedFlag(itemRecord.getCheckedCount());
                        } else {
                            itemRecord.updateValues(null, new String[] { "included_flag=" + (itemRecord.isChecked() ? "0" : "1") });
                        }
                    }
                }

                updateDoneTitle();
                currentList.resortThings(null);
                refresh(false, true, false);
                break;

            case R.id.SelectUnchecked:
                iter = currentList.getThings().iterator();
                while (iter.hasNext()) {
                    ListEntry listEntry = (ListEntry) iter.next();
                    if (listEntry instanceof ItemRecord) {
                        ItemRecord itemRecord = (ItemRecord) listEntry;
                        if (mode == MODE_EDIT) {
                            itemRecord.setSelectedFlag(itemRecord.isChecked() ? "0" : "1");
                        } else {
                            itemRecord.updateValues(null, new String[] { "included_flag=" + itemRecord.getCheckedCount() });
                        }
                    }
                }
                updateDoneTitle();
                currentList.resortThings(null);
                refresh(false, true, false);
                break;

            // Filter mode reloads, since loadThings then gets true as its first argument; edit
            // mode keeps the loaded entries.
            case R.id.FilterButton: // Hide
                setMode(MODE_FILTER);
                refresh(true, true, true);
                invalidateOptionsMenu();
                break;

            case R.id.EditButton:
                setMode(MODE_EDIT);
                refresh(true, true, false);
                invalidateOptionsMenu();
                break;

            // Sorts with option "-1" for this one resort, then sets the option to "" so the choice
            // is not kept; update is not called, so nothing is saved.
            case R.id.SortLists: // Sort
                currentList.setSortOption1("-1");
                currentList.resortThings(null);
                currentList.setSortOption1("");
                refresh(false, true, false);
                break;

            case R.id.Email:
                showEmailDialog();
                break;

            // Clears AppHelper.pendingItems and reports how many lists DatabaseHelper counts as
            // locked, with "list" or "lists" by that count.
            case R.id.LockLists:
                AppHelper.pendingItems.clear();
                StringUtils.showToast(DatabaseHelper.countLockedLists() + " list" + (DatabaseHelper.countLockedLists() == 1 ? "" : "s") + " locked.", true);
                break;

            case R.id.GoTo:
                showActionDialog(GO_TO);
                break;

            case R.id.Settings:
                startActivityForResult(new Intent(this, Settings.class), SETTINGS_REQUEST);
                break;

            default:
                returnVal = super.onOptionsItemSelected(item);
        }

        return returnVal;
    }

    /**
     * The row view's id is taken as its adapter position; a tag of "1" marks a list row and picks
     * the list menu.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        contextItemId = v.getId();
        MenuInflater inflater = getMenuInflater();

        if ("1".equals(v.getTag())) {
            inflater.inflate(R.menu.list_context_menu, menu);
            menu.setHeaderTitle("List Actions");
        } else {
            inflater.inflate(R.menu.item_context_menu, menu);
            menu.setHeaderTitle("Item Actions");
        }
    }

    /**
     * A locked list goes to the passcode dialog before any action. selectedItem is null for lists
     * and selectedList for items, so each menu may only hold ids for its own kind of entry. The
     * local selectedList shadows the field, and both are set for lists.
     */
    public boolean onContextItemSelected(MenuItem item) {
        ItemRecord selectedItem = null;
        TodoList selectedList = null;

        ListEntry listEntry = (ListEntry) listView.getAdapter().getItem(contextItemId);
        if (listEntry instanceof ItemRecord) {
            selectedItem = (ItemRecord) listEntry;
        } else {
            selectedList = this.selectedList = (TodoList) listEntry;
            if (selectedList.isLocked()) {
                showActionDialog(CANCEL_PASSWORD);
                return true;
            }
        }

        boolean returnVal = false;

        switch (item.getItemId()) {
            case R.id.EditItem:
                editItem(selectedItem.getId());
                returnVal = true;
                break;

            case R.id.DeleteItem:
                showActionDialog(DELETE_ITEM);
                returnVal = true;
                break;

            case R.id.EditListProperties:
                editList(selectedList.getId());
                returnVal = true;
                break;

            case R.id.ViewList:
                openSubList(selectedList.getId());
                returnVal = true;
                break;

            case R.id.DeleteList:
                showActionDialog(DELETE_CHILD_LIST);
                returnVal = true;
                break;

            default:
                returnVal = super.onContextItemSelected(item);
        }

        return returnVal;
    }

    /**
     * Flips AppHelper.enabled: turning search on opens the dialog, turning it off clears the
     * filter and reloads.
     */
    private void toggleSearch() {
        AppHelper.enabled = !AppHelper.enabled;

        if (AppHelper.enabled) {
            showSearchDialog();
        } else {
            clearSearchFilter();
        }
    }

    public static String describeSearchColumns(Things t) {
        return t.buildSearchColumnsLabel();
    }

    /**
     * Joins the titles of columns whose ids are in currentList's pending list, each followed by ",
     * ", for example "Name, Qty, ", and passes that to StringUtils.truncate with 2; with no
     * columns chosen the label reads ALL COLUMNS.
     */
    private String buildSearchColumnsLabel() {
        String label = "";
        Iterator it = currentList.getColumns().iterator();
        while (it.hasNext()) {
            ColumnRecord columnRecord = (ColumnRecord) it.next();
            if (currentList.getPendingList().contains(columnRecord.getColumnarId())) {
                label += columnRecord.getTitle() + ", ";
            }
        }

        return label.equals("") ? "ALL COLUMNS" : StringUtils.truncate(label, 2);
    }

    /**
     * Fills the dialog from AppHelper's stored search text and options; the Find listener gets the
     * dialog view to read them back. setupToolbar runs last so the search bar appears at once.
     */
    private void showSearchDialog() {
        AppHelper.enabled = true;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.search_white, null);

        TextView searchColumns = (TextView) dialogView.findViewById(R.id.search_columns);
        searchColumns.setOnClickListener(new SearchColumnsClickListener(this, searchColumns));
        searchColumns.setText(buildSearchColumnsLabel());

        ((EditText) dialogView.findViewById(R.id.searchString)).setText(AppHelper.searchText);
        ((EditText) dialogView.findViewById(R.id.searchString)).setTextColor(AppHelper.lightColor);
        ((CheckBox) dialogView.findViewById(R.id.search_include_sublists_flag)).setChecked(AppHelper.searchChildren);
        ((CheckBox) dialogView.findViewById(R.id.search_ignore_case_flag)).setChecked(AppHelper.ignoreCase);
        ((CheckBox) dialogView.findViewById(R.id.search_full_word_flag)).setChecked(AppHelper.matchWhole);
        ((CheckBox) dialogView.findViewById(R.id.search_starts_with_flag)).setChecked(AppHelper.matchPrefix);
        ((CheckBox) dialogView.findViewById(R.id.search_ends_with_flag)).setChecked(AppHelper.matchSuffix);
        ((CheckBox) dialogView.findViewById(R.id.search_not_equal_flag)).setChecked(AppHelper.negateMatch);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView).setPositiveButton("Find", new SearchClickListener(this, dialogView)).setNegativeButton("Cancel", new SearchCancelListener(this));

        AlertDialog searchAlertDialog = builder.create();
        searchAlertDialog.setTitle("Search");
        searchAlertDialog.show();
        setupToolbar();
    }

    public static void resetSearch(Things t) {
        t.clearSearchFilter();
    }

    /**
     * Turns search off, clears the search text and chosen columns, reloads the entries and hides
     * the search bar.
     */
    private void clearSearchFilter() {
        AppHelper.enabled = false;
        AppHelper.searchText = null;
        currentList.getPendingList().clear();
        refresh(false, true, true);
        setupToolbar();
    }

    /**
     * Returning false tells the framework no search UI was started; the key toggles this screen's
     * own search instead.
     */
    @Override
    public boolean onSearchRequested() {
        toggleSearch();
        return false;
    }

    /**
     * Dispatches on the tags set in setupToolbar; every view registered there has a tag, which
     * getTag().equals needs.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag().equals("1")) {
            syncNow();
        } else if (v.getTag().equals("2")) {
            onSearchRequested();
        } else if (v.getTag().equals("15")) {
            showSearchDialog();
        } else if (v.getTag().equals("16")) {
            clearSearchFilter();
        } else if (v.getTag().equals("3")) {
            changeZoom("less");
            setupToolbar();
        } else if (v.getTag().equals("4")) {
            changeZoom("more");
            setupToolbar();
        } else if (v.getTag().equals("5")) {
            addList();
        } else if (v.getTag().equals("6")) {
            addItem();
        } else if (v.getTag().equals("11")) {
            // Delete, move and copy act only when something is selected; otherwise hasSelection
            // shows a toast.
            if (hasSelection()) {
                showActionDialog(DELETE_ALL_ITEMS);
            }
        } else if (v.getTag().equals("12")) {
            // Duplicates into this same list: items are inserted again and lists go through
            // moveUnder(currentList). When AppHelper.isModernAndroid() is true, each selected
            // entry shows the lite-limit dialog instead and is skipped. Afterwards the list
            // reloads, resorts and edit mode ends.
            if (hasSelection()) {
                boolean transferedLists = false;
                boolean transferedItems = false;
                Iterator iter = ((ArrayList) currentList.getThings().clone()).iterator();
                while (iter.hasNext()) {
                    ListEntry listEntry = (ListEntry) iter.next();
                    if (listEntry.isSelected()) {

                        if (AppHelper.isModernAndroid()) {
                            showDialog(DIALOG_SHOW_DIALOG_ON_OPTION_RUN);
                            continue;
                        }

                        if (listEntry instanceof ItemRecord) {
                            listEntry.insert(currentList, false);
                            transferedItems = true;
                        } else {
                            ((TodoList) listEntry).moveUnder(currentList);
                            transferedLists = true;
                        }
                    }
                }

                AppHelper.showChangeToast(transferedItems, transferedLists, "duplicated");

                currentList.loadThings(false, true);
                currentList.resortThings(null);
                setMode(MODE_NORMAL);
                refresh(true, true, true);
                updateDoneTitle();
            }
        } else if (v.getTag().equals("13")) {
            if (hasSelection()) {
                showActionDialog(MOVE_TO);
            }
        } else if (v.getTag().equals("14")) {
            if (hasSelection()) {
                showActionDialog(COPY_TO);
            }
        }
    }

    /**
     * Stops at the first selected entry; with none it shows a toast and returns false.
     */
    private boolean hasSelection() {
        Iterator it = currentList.getThings().iterator();
        while (it.hasNext()) {
            ListEntry listEntry = (ListEntry) it.next();
            if (listEntry.isSelected()) {
                return true;
            }
        }

        StringUtils.showToast("Nothing was selected.", false);
        return false;
    }

    /**
     * Builds and shows the dialog for an action code, or runs the action at once when the matching
     * preference turns confirmation off; alert then stays null and nothing is shown.
     */
    public void showActionDialog(int theAction) {
        AlertDialog alert = null;

        switch (theAction) {
            case SHOW_SORT_MESSAGE:
                if (AppHelper.getBooleanPref("ask_before_resort_flag")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Sort by this column?").setCancelable(true).setPositiveButton("Yes", new SortByColumnListener(this))
                    .setNegativeButton("No", new NoopClickListener(this));
                    alert = builder.create();
                } else {
                    sortByColumn();
                }

                break;

            // Go To, Move To and Copy To each show the list tree in a dialog; ListTreeAdapter gets
            // the dialog, this list and ACTIVITY_BROWSE, MOVE or COPY as its operation.
            case GO_TO:
                LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View listViewDialogView = factory.inflate(R.layout.lists, null);
                ListView listViewDialog = (ListView) listViewDialogView.findViewById(R.id.listView);

                AlertDialog.Builder listViewBuilder = new AlertDialog.Builder(this);
                listViewBuilder.setView(listViewDialogView);
                alert = listViewBuilder.create();
                alert.setTitle("Go To");
                alert.setIcon(R.drawable.ic_thin_more);
                listViewDialog.setAdapter(new ListTreeAdapter(this, alert, currentList, listViewDialog, ACTIVITY_BROWSE));
                break;

            case MOVE_TO:
                factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View listViewDialogView1 = factory.inflate(R.layout.lists, null);
                ListView listViewDialog1 = (ListView) listViewDialogView1.findViewById(R.id.listView);

                AlertDialog.Builder listViewBuilder1 = new AlertDialog.Builder(this);
                listViewBuilder1.setView(listViewDialogView1);
                alert = listViewBuilder1.create();
                alert.setTitle("Move To");
                listViewDialog1.setAdapter(new ListTreeAdapter(this, alert, currentList, listViewDialog1, MOVE));
                break;

            case COPY_TO:
                factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View listViewDialogView2 = factory.inflate(R.layout.lists, null);
                ListView listViewDialog2 = (ListView) listViewDialogView2.findViewById(R.id.listView);

                AlertDialog.Builder listViewBuilder2 = new AlertDialog.Builder(this);
                listViewBuilder2.setView(listViewDialogView2);
                alert = listViewBuilder2.create();
                alert.setTitle("Copy To");
                listViewDialog2.setAdapter(new ListTreeAdapter(this, alert, currentList, listViewDialog2, COPY));
                alert.getListView();
                break;

            // Both passcode codes build the same dialog; SoftInputFocusListener gets the dialog
            // and watches the field's focus, and Continue hands the field to ListUnlockListener.
            case CANCEL_PASSWORD:
            case CANCEL_PASSWORD2:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.passcode, null);
                ((TextView) dialogView.findViewById(R.id.passcode_instructions)).setText(R.string.enter_your_passcode);
                EditText editText = ((EditText) dialogView.findViewById(R.id.passcode));
                editText.setTextColor(Color.BLACK);
                builder.setView(dialogView).setTitle("Enter Passcode").setCancelable(true)
                .setPositiveButton("Continue", new ListUnlockListener(this, editText))
                .setNegativeButton("Cancel", new EmptyThingsDialogListener(this));

                alert = builder.create();
                editText.setOnFocusChangeListener(new SoftInputFocusListener(this, alert));
                break;

            // Delete codes land here: a confirmation comes first when ask_before_delete_flag is
            // set, else the delete runs now.
            default:
                if (AppHelper.getBooleanPref("ask_before_delete_flag")) {
                    alert = createDeleteDialog(theAction);
                } else {
                    performDialogAction(theAction);
                }

                break;
        }

        if (alert != null) {
            alert.show();
        }
    }

    /**
     * Offers HTML email or CSV export for this list; both option listeners get the dialog.
     */
    private void showEmailDialog() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.email_options, null);
        dialogView.setBackgroundColor(Color.WHITE);
        dialogView.findViewById(R.id.divider).setBackgroundResource(R.drawable.divider_h_white);

        TextView htmlText = (TextView) dialogView.findViewById(R.id.as_html);
        htmlText.setTextColor(Color.BLACK);

        TextView csvText = (TextView) dialogView.findViewById(R.id.as_csv);
        csvText.setTextColor(Color.BLACK);

        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        AlertDialog emailAlertDialog = builder.create();
        emailAlertDialog.setTitle("Email List");

        // Reset on each open. Net effect: true for an unsaved list that has sublists, where the
        // checkbox is hidden; false when the list has no sublists; otherwise left to the checkbox.
        includeSublists = false;

        LinearLayout includeSublistsLayout = (LinearLayout) dialogView.findViewById(R.id.includeSublistsLayout);
        includeSublistsLayout.setBackgroundColor(Color.parseColor("#333333"));
        includeSublistsLayout.findViewById(R.id.cbLayout).setBackgroundColor(Color.parseColor("#333333"));

        TextView sublistsView = (TextView) includeSublistsLayout.findViewById(R.id.include_sublists);
        sublistsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, StringUtils.spToPx(15.0F));
        sublistsView.setTextColor(Color.WHITE);
        sublistsView.setMaxLines(1);
        sublistsView.setEllipsize(TextUtils.TruncateAt.END);
        sublistsView.setHeight(StringUtils.dpToPx(47.0F));

        if (currentList.isUnsaved() || !currentList.hasLists()) {
            includeSublistsLayout.setVisibility(View.GONE);

            if (currentList.isUnsaved()) {
                includeSublists = true;
            }

            if (!currentList.hasLists()) {
                includeSublists = false;
            }
        } else {
            ((CheckBox) includeSublistsLayout.findViewById(R.id.checkbox)).setOnClickListener(new ThingsCheckBoxListener(this));
        }

        ((LinearLayout) dialogView.findViewById(R.id.as_html_layout)).setOnClickListener(new EmailDialogClickListener(this, inflater, emailAlertDialog));
        ((LinearLayout) dialogView.findViewById(R.id.as_csv_layout)).setOnClickListener(new ThingsSaveClickListener(this, emailAlertDialog));
        emailAlertDialog.show();
    }

    public static void setIncludeSublists(Things t, boolean select) {
        t.includeSublists = select;
    }

    public static boolean isIncludeSublists(Things t) {
        return t.includeSublists;
    }

    public static void runEmail(Things t, String fromAddr, String toAddr, String dialogSubject, boolean includeLists) {
        t.sendEmailMessage(fromAddr, toAddr, dialogSubject, includeLists);
    }

    /**
     * Needs a network connection. With includeLists the body holds an HTML table for this list and
     * each list below it with items; otherwise only this list's table. An empty body sends
     * nothing. The sender address is kept as a preference, and SendTask is given this activity,
     * through which getEmailParams exposes the fields.
     */
    private void sendEmailMessage(String fromAddr, String toAddr, String dialogSubject, boolean includeLists) {

        if (!StringUtils.isNetworkConnected()) {
            StringUtils.showToast("Cannot connect to List Master Online to send formatted email.  The internet connection appears to be offline.", true);
        } else {
            String theMessage = "";

            if (includeLists) {
                theMessage = appendItemsText(currentList, theMessage);
            } else {
                theMessage = AppHelper.buildHtmlTable(currentList);
            }

            if (theMessage.equals("")) {
                StringUtils.showToast("There are no items to send.", true);
            } else {
                AppHelper.putStringPref("sendingEmailAddress", fromAddr);
                emailParams.put("from", fromAddr);
                emailParams.put("to", toAddr);
                emailParams.put("subject", dialogSubject);
                emailParams.put("body", theMessage);
                new SendTask(this).execute(new Void[0]);
            }
        }
    }

    /**
     * Walks depth first: a list's own table when it has items, then each sublist in entry order
     * after loading its entries. Example: a root with items holding sublist X with items and
     * sublist Y without items that holds Z with items gives root, X, Z.
     */
    private String appendItemsText(TodoList theList, String theMessage) {
        if (theList.hasItems()) {
            theList.loadColumns();
            theMessage += AppHelper.buildHtmlTable(theList);
        }

        Iterator iter = theList.getThings().iterator();
        while (iter.hasNext()) {
            ListEntry thing = (ListEntry) iter.next();
            if (thing instanceof TodoList) {
                ((TodoList) thing).loadThings(false, true);
                theMessage = appendItemsText((TodoList) thing, theMessage);
            }
        }

        return theMessage;
    }

    public static void runExport(Things t, boolean emailAll) {
        t.exportCsv(emailAll);
    }

    /**
     * With allLists every list with items in the tree becomes a CSV attachment and the subject
     * comes from their titles; otherwise only this list is written. The share intent carries every
     * file as text/csv, with a singular or plural note by count.
     */
    private void exportCsv(boolean allLists) {
        Uri uri = null;
        ArrayList<Uri> uriCsvs = new ArrayList<Uri>();
        String subject = "";

        if (allLists) {
            String messageBody = "";
            messageBody = collectExportFiles(currentList, uriCsvs, "");
            subject = messageBody;
            subject = StringUtils.truncate(subject, 2);
        } else {
            uri = writeCsvFile(currentList);
            subject = currentList.getTitle();
            uriCsvs.add(uri);
        }

        // The no-items toast can only follow the all-lists path, since the single-list path always
        // adds one Uri.
        if (uriCsvs.isEmpty()) {
            StringUtils.showToast("There are no items to send.", true);
        } else {
            Intent iEmail = new Intent(Intent.ACTION_SEND_MULTIPLE);
            iEmail.putExtra(android.content.Intent.EXTRA_SUBJECT, "Your exported list from List Master! - " + subject);
            iEmail.putExtra(android.content.Intent.EXTRA_TEXT, "Greetings from List Master!  Your exported " + (uriCsvs.size() > 1 ? "lists are attached." : "list is attached."));
            iEmail.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriCsvs);
            iEmail.setType("text/csv");
            startActivity(iEmail);
        }
    }

    /**
     * Same traversal as appendItemsText, writing one CSV per list with items and adding "Title, "
     * to the subject text for each.
     */
    private String collectExportFiles(TodoList theList, ArrayList<Uri> uriCsvs, String theMessage) {
        if (theList.hasItems()) {
            theList.loadColumns();
            theMessage += theList.getTitle() + ", ";
            uriCsvs.add(writeCsvFile(theList));
        }

        Iterator iter = theList.getThings().iterator();
        while (iter.hasNext()) {
            ListEntry thing = (ListEntry) iter.next();
            if (thing instanceof TodoList) {
                ((TodoList) thing).loadThings(false, true);
                theMessage = collectExportFiles((TodoList) thing, uriCsvs, theMessage);
            }
        }

        return theMessage;
    }

    /**
     * Writes the list as CSV to a file named after its title in AppHelper.csvDir, replacing the
     * contents of any file of that name; onDestroy deletes these files. On IOException a message
     * is shown and logged, and the Uri is still returned.
     */
    private Uri writeCsvFile(TodoList theList) {
        String fileName = theList.getTitle() + ".csv";
        File csvFile = new File(AppHelper.csvDir, fileName);

        try {
            if (!csvFile.exists()) {
                csvFile.getParentFile().mkdirs();
                csvFile.createNewFile();
            }

            FileOutputStream fOut = new FileOutputStream(csvFile);
            OutputStreamWriter writer = new OutputStreamWriter(fOut);
            writer.write(AppHelper.buildCsv(theList));
            writer.close();
        } catch (IOException e) {
            StringUtils.showMessage("could not create csv file", this);
            Log.e("csv", "Could not create csvFile", e);
        }

        return Uri.fromFile(csvFile);
    }

    /**
     * Builds the dialogs opened with showDialog; the activity keeps each one by id after it is
     * first built, so its content is fixed then. Unknown ids give null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;
        AlertDialog.Builder builder;
        CharSequence[] items;

        switch (id) {
            case CHECK_UNCHECK:
                items = new CharSequence[] { "Check All", "Uncheck All" };
                builder = new AlertDialog.Builder(this);
                builder.setTitle("Check/Uncheck All").setItems(items, new CheckUncheckAllListener(this));
                dialog = builder.create();
                break;

            case NO_LICENSE:
                dialog = new AlertDialog.Builder(this).setTitle(R.string.unlicensed_dialog_title).setMessage(R.string.unlicensed_dialog_body)
                         .setPositiveButton(R.string.buy_button, new RateAppListener(this)).setNegativeButton(R.string.quit_button, new FinishThingsListener(this)).create();
                break;

            case LICENSE_REFRESH:
                dialog = new AlertDialog.Builder(this).setTitle(R.string.retry_license_dialog_title).setMessage(R.string.retry_license_dialog_body)
                         .setPositiveButton(R.string.retry_button, new ThingsReloadListener(this)).create();
                break;

            case DIALOG_SHOW_DIALOG_ON_OPTION_RUN:
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.lite_limit_reached_title).setMessage(R.string.lite_limit_reached_body)
                .setPositiveButton("Google Play", new PaidVersionThingsListener(this)).setNegativeButton("Cancel", new DismissThingsListener(this));
                dialog = builder.create();
                // The lite-limit dialog can only be left through its two buttons.
                dialog.setCancelable(false);
                break;
        }

        return dialog;
    }

    /**
     * Titles the confirmation List, Item or Selected by action code; Yes passes the code on to
     * DeleteActionConfirmListener.
     */
    private AlertDialog createDeleteDialog(final int action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Delete " + (action == Things.DELETE_LIST || action == DELETE_CHILD_LIST ? "List" : (action == Things.DELETE_ITEM ? "Item" : "Selected")) + "?").setCancelable(true)
        .setPositiveButton("Yes", new DeleteActionConfirmListener(this, action)).setNegativeButton("No", new NoOpThingsClickListener(this));
        return builder.create();
    }

    public static void runSortByColumn(Things t) {
        t.sortByColumn();
    }

    /**
     * Sorting by the current primary column flips its direction; any other column becomes primary
     * ascending, and the old primary, with its direction, drops to secondary. Example: Name
     * ascending, then Qty tapped gives Qty a first and Name a second; tapping Qty again makes it
     * Qty d. The order is saved, applied and the header redrawn, then pendingSortColumn is
     * cleared.
     */
    private void sortByColumn() {
        Toast.makeText(getApplicationContext(), "List Sorted", Toast.LENGTH_SHORT).show();

        if (currentList.getSortOption1().equals(pendingSortColumn)) {
            currentList.setSortDir1(AppHelper.flipSortDirection(currentList.getSortDir1()));
        } else {
            currentList.setSortOption2(currentList.getSortOption1());
            currentList.setSortDir2(currentList.getSortDir1());
            currentList.setSortOption1(pendingSortColumn);
            currentList.setSortDir1("a");
        }

        currentList.update(null, null);
        currentList.resortThings(null);
        refresh(true, true, false);
        pendingSortColumn = null;
    }

    public static void runDialogAction(Things t, int theAction) {
        t.performDialogAction(theAction);
    }

    /**
     * DELETE_LIST marks this list deleted and closes the screen. DELETE_CHILD_LIST and DELETE_ITEM
     * mark the row at contextItemId, so they must follow a context menu. DELETE_ALL_ITEMS marks
     * every selected entry, reports what it deleted, leaves edit mode and reloads.
     */
    private void performDialogAction(int theAction) {
        switch (theAction) {
            case DELETE_LIST:
                currentList.markDeleted();
                finish();
                break;

            case DELETE_CHILD_LIST:
            case DELETE_ITEM:
                ((ListEntry) listView.getAdapter().getItem(contextItemId)).markDeleted();
                refresh(false, true, true);
                break;

            case DELETE_ALL_ITEMS:
                boolean deletedList = false;
                boolean deletedItem = false;
                Iterator iter = currentList.getThings().iterator();
                while (iter.hasNext()) {
                    ListEntry thing = (ListEntry) iter.next();
                    if (thing.isSelected()) {

                        if (thing instanceof ItemRecord) {
                            deletedItem = true;
                        }

                        if (thing instanceof TodoList) {
                            deletedList = true;
                        }

                        // Each selected entry is counted as an item or a list before it is marked deleted,
                        // so the toast can report what was deleted.
                        thing.markDeleted();
                    }
                }

                AppHelper.showChangeToast(deletedItem, deletedList, "deleted");
                setMode(MODE_NORMAL);
                refresh(true, true, true);
                updateDoneTitle();
                break;
        }
    }

    /**
     * Starts a SyncTask given this activity.
     */
    private void syncNow() {
        new SyncTask(this).execute(new Void[0]);
    }

    /**
     * Writes each missing preference its default from string resources, a flag being true when its
     * resource is "1". A background of "black" gives black lists with white text; any other value
     * swaps the two colors.
     */
    private void applyPreferences() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();

        // Set default values if not already set
        if (!pref.contains("background")) {
            editor.putString("background", getResources().getString(R.string.background_default));
        }

        if (!pref.contains("font_size")) {
            editor.putString("font_size", getResources().getString(R.string.font_size_default));
        }

        if (!pref.contains("screen_rotation")) {
            editor.putString("screen_rotation", getResources().getString(R.string.screen_rotation_default));
        }

        if (!pref.contains("ask_before_delete_flag")) {
            editor.putBoolean("ask_before_delete_flag", "1".equals(getResources().getString(R.string.ask_before_delete_default)));
        }

        if (!pref.contains("ask_before_resort_flag")) {
            editor.putBoolean("ask_before_resort_flag", "1".equals(getResources().getString(R.string.ask_before_resort_default)));
        }

        if (!pref.contains("cross_off_items_flag")) {
            editor.putBoolean("cross_off_items_flag", "1".equals(getResources().getString(R.string.cross_off_items_default)));
        }

        // commit saves the defaults before they are read back below.
        editor.commit();

        // Map the background choice to the list colors
        if (pref.getString("background", "black").equals("black")) {
            AppHelper.darkColor = Color.BLACK;
            AppHelper.lightColor = Color.WHITE;
        } else {
            AppHelper.darkColor = Color.WHITE;
            AppHelper.lightColor = Color.BLACK;
        }
    }

    public static void runSync(Things t) {
        t.showSyncProgress();
    }

    private void showSyncProgress() {
        setProgressBarIndeterminateVisibility(true);
        syncController.startSync(syncStatus);
    }
}
