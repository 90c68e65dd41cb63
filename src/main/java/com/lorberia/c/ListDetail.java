/*
 * Edits one to-do list's settings and column definitions, or the root list's defaults when started
 * with IS_DEFAULT set to "y". onCreate takes the list from AppHelper, applies the theme and calls
 * loadFields, which fills the title, spinners and flag boxes and builds one editable row per
 * column through addColumnRows and addColumnRow. The rows in columnRows are the live source:
 * collectColumns reads them back into the columns list, using each row's view id as its index into
 * the previous columns so that math, width and other unseen details carry over. saveList checks
 * the titles, writes list values from putFields, then saveColumns inserts changed or new columns,
 * stores their math and deletes originals left unmatched in columnsByIndex. The column manager
 * works on deep copies passed through AppHelper and returns its edits in onActivityResult, and a
 * rotation stores the collected columns in the Bundle under per-position keys.
 */
package com.lorberia.c;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorberia.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import unnamed.PasscodeFocusListener;
import unnamed.PaidVersionDialogListener;
import unnamed.DismissOnlyListDetailListener;
import unnamed.ListDetailCheckListener;
import unnamed.FreezeFirstFlagToggle;
import unnamed.CheckableFlagToggle;
import unnamed.DeleteCheckedFlagToggle;
import unnamed.TotalRowFlagToggle;
import unnamed.FreezeTotalRowFlagToggle;
import unnamed.TotalCheckedFlagToggle;
import unnamed.TotalUncheckedFlagToggle;
import unnamed.TotalRowCheckedListener;
import unnamed.CheckableFlagCheckedListener;
import unnamed.ListDeleteListener;
import unnamed.DismissListener;
import unnamed.PasscodeClickListener;
import unnamed.PasscodeResetListener;
import unnamed.PasscodeDisableListener;
import unnamed.TodoList;
import unnamed.TypeSpinnerAdapter;
import unnamed.FolderColorAdapter;
import unnamed.ListTreeAdapter;
import unnamed.AppHelper;
import unnamed.StringUtils;
import unnamed.ColumnRecord;
import unnamed.ColumnMath;

public class ListDetail  extends Activity 
	implements View.OnClickListener {

	// Constants
	public static final int SELECT_COLOR = 1;
	/**
	 * These ids go through two channels: SELECT_COLOR and LITE_LIMIT_REACHED are passed to
	 * showDialog and built in onCreateDialog, while COPY_FROM, PASSCODE and DELETE_LIST go to
	 * showListDialog. MANAGE_COLUMNS is a request code for startActivityForResult, so sharing the
	 * value 0 with COPY_FROM causes no clash.
	 */
	public static final int COPY_FROM = 0;
	public static final int PASSCODE = 2;
	public static final int DELETE_LIST = 3;
	public static final int MANAGE_COLUMNS = 0;
	public static final int LITE_LIMIT_REACHED = 4;

	/**
	 * Button tags compared as strings in onClick; the save, cancel, colour, info and passcode
	 * buttons use the literal tags "0", "1", "6", "9" and "10" set in bindButtons. Column rows use
	 * their tag for a different purpose, holding the column's columnI.
	 */
	public static final String ADD_COLUMN_TAG = "3";
	public static final String DEL_COLUMN_TAG = "4";
	public static final String EDIT_COLUMN_TAG = "5";
	public static final String COLUMNS_DONE_TAG = "8";
	public static final String MANAGE_COLUMNS_TAG = "7";

	/**
	 * Intent extra key; defaults mode is on only when the extra, turned into a string by
	 * StringUtils.toStr, equals "y".
	 */
	public static final String IS_DEFAULT = "IS_DEFAULT";

	// Components
    private LinearLayout detailLayout;
    
    // Runtime
    private TodoList currentList;
    /**
     * Null for an existing list opened with no current list; saveList then loads the parent from
     * the list's parent id before updating.
     */
    private TodoList parentList;
    /**
     * For a new list, loadFields builds the template list from this id and then sets it to null; a
     * non-null value at save time names the list whose things are moved into the new list.
     */
    public String loadListId;
    
    // List Records
    private HashMap columnsByIndex = new HashMap();
    /**
     * columnsByIndex holds the list's stored columns keyed by columnI, and saveColumns removes
     * each one it matches, so what is left marks orphans to delete. columnRows holds the on-screen
     * rows in display order; each row's view id is its index into columns, or 1000 for a row added
     * since the last collectColumns.
     */
    private Vector columnRows = new Vector();
	/**
	 * Passcode typed once and awaiting confirmation; its presence switches the passcode dialog's
	 * prompt to the re-enter wording.
	 */
	private String pendingPasscode = null;

	/**
	 * True while the passcode dialog is in the change flow, which selects the "new passcode"
	 * prompts and the "Change" title.
	 */
	private boolean changingPasscode = false;
	
	// Defaults mode
	private boolean isDefaultList = false;

	/**
	 * Fixed in onCreate: true when AppHelper has no selected list. It decides insert-versus-update
	 * in saveList and the menu items shown.
	 */
	private boolean isNewList;
	/**
	 * Set from outside through setCheckLiteLimit; when true, applyList blocks column editing for
	 * lists outside the parent list's subtree.
	 */
	private boolean checkLiteLimit = false;
    
    // Columns
	ArrayList columns = null;

	//--------------------------------------------------------------------------------
    // Accessors used by the listeners and adapters
	//--------------------------------------------------------------------------------

	public static TodoList getCurrentList(ListDetail detail) {
		// These static accessors take the activity as a parameter so listener classes in another
		// package can read and change its private state.
		return detail.currentList;
	}

	public static void setPendingPasscode(ListDetail detail, String passcode) {
		detail.pendingPasscode = passcode;
	}

	public static String getPendingPasscode(ListDetail detail) {
		return detail.pendingPasscode;
	}

	public static void setChangingPasscode(ListDetail detail, boolean changing) {
		detail.changingPasscode = changing;
	}

	public static boolean isChangingPasscode(ListDetail detail) {
		return detail.changingPasscode;
	}

	public static void setCheckLiteLimit(ListDetail detail, boolean check) {
		detail.checkLiteLimit = check;
	}
	
	//--------------------------------------------------------------------------------
    // Orientation changes
	//--------------------------------------------------------------------------------

	@Override
    protected void onSaveInstanceState(Bundle savedState) {
        // The list id is stored so that onRestoreInstanceState can reset loadListId.
        savedState.putString("loadListId", this.loadListId);
    	ColumnRecord column;

    	// columns stays null until something needs the collected column list; collectColumns below
    	// needs it to carry hidden details from the stored columns.
    	if (this.columns == null) {
            this.columns = this.currentList.getColumns();
    	}
    	
        // Write the column records into the "savedState"
        this.collectColumns();
        // Each column's id here is its position as set by collectColumns, so the keys run
        // "0_columnI", "1_columnI" and so on without gaps, which the restore loop relies on.
        for (Object obj:this.columns) {
            column = (ColumnRecord)obj;
            String columnId = column.getId();
            savedState.putString(columnId + "_columnarId", column.getColumnarId());
            savedState.putString(columnId + "_listId", column.getListId());
            savedState.putString(columnId + "_columnI", column.getColumnI());
            savedState.putString(columnId + "_type", column.getType());
            savedState.putString(columnId + "_title", column.getTitle());
            savedState.putString(columnId + "_setting", column.getSetting());
            savedState.putString(columnId + "_width", column.getWidth());
            savedState.putString(columnId + "_linkedColumnarId", column.getLinkedColumnarId());
            // A calculation changed and not yet saved goes along as its tokens' maps
            savedState.putBoolean(columnId + "_mathWasChanged", column.getMathWasChanged());
            // ColumnMath objects are stored as a serialisable list of their maps; restore rebuilds
            // each with the ColumnMath(HashMap) constructor. An empty list is written when a
            // column has no math.
            ArrayList mathMaps = new ArrayList();
            if (column.getMathItems() != null) for (Object math : column.getMathItems()) mathMaps.add(((ColumnMath)math).toMap());
            savedState.putSerializable(columnId + "_mathItems", mathMaps);
        }
    	
        // The super call still saves the views' own state, such as the title text.
        super.onSaveInstanceState(savedState);
    }
    
    @Override
	protected void onRestoreInstanceState(Bundle savedState) {
    	// Android calls this after onCreate on a recreated activity, so the rows rebuilt here
    	// replace any loadFields built; onCreate skips column rows when savedState is non-null.
    	String columnId = "0";

    	// Call super first
    	super.onRestoreInstanceState(savedState);
    	
        // Set member variables from the "savedState" information
        this.loadListId = savedState.getString("loadListId");
        
        // Read values from the "savedState" to restore the column records
        this.columns = new ArrayList();
        ColumnRecord column;
        
        columnId = "0";
        // Bundle.getString returns null for a missing key, so the loop stops at the first absent
        // index; with two saved columns it reads "0" and "1" and stops at "2".
        while (savedState.getString(columnId + "_columnI") != null) {
        	column = new ColumnRecord();
        	column.setColumnarId(savedState.getString(columnId + "_columnarId"));
        	column.setListId(savedState.getString(columnId + "_listId"));
        	column.setColumnI(savedState.getString(columnId + "_columnI"));
        	column.setType(savedState.getString(columnId + "_type"));
        	column.setTitle(savedState.getString(columnId + "_title"));
        	column.setSetting(savedState.getString(columnId + "_setting"));
        	column.setWidth(savedState.getString(columnId + "_width"));
        	column.setLinkedColumnarId(savedState.getString(columnId + "_linkedColumnarId"));
        	column.setMathWasChanged(savedState.getBoolean(columnId + "_mathWasChanged"));
        	ArrayList mathItems = new ArrayList();
        	// Every saved column wrote a "_mathItems" list, possibly empty, so the cast and loop
        	// see a list for each index read here.
        	for (Object map : (ArrayList)savedState.getSerializable(columnId + "_mathItems")) mathItems.add(new ColumnMath((HashMap)map));
        	column.setMathItems(mathItems);
        	this.columns.add(column);
        	
        	// Ids are decimal strings, so stepping goes through an int and back, "1" to "2".
        	columnId = Integer.toString(Integer.parseInt(columnId) + 1);
        }
        
        // Rebuild the column rows
        this.addColumnRows(this.columns, false);
	}
	
	//--------------------------------------------------------------------------------
    // Lifecycle
	//--------------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedState) {
	    Bundle extras;

		// The layout is picked from the dark theme colour before any findViewById call, since both
		// layouts supply the ids used below.
		super.onCreate(savedState);
        
        // Setup the UI
        this.setContentView(AppHelper.darkColor == Color.BLACK ? R.layout.list_detail_black : R.layout.list_detail_white);
		this.findViewById(R.id.topLayout).setBackgroundColor(AppHelper.darkColor);
		
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Initial orientation from StringUtils.isLandscape(); onResume may replace it from the
		// screen_rotation preference.
		this.setRequestedOrientation(StringUtils.isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Defaults mode
	    this.columns = null;
		extras = this.getIntent().getExtras();
		// A missing Intent extra leaves defaults mode off.
		this.isDefaultList = extras != null && "y".equals(StringUtils.toStr(extras.get(IS_DEFAULT)));
		// In defaults mode the root list is edited: the title controls are hidden, the current
		// list is cleared and the root list is set as the selected list before the read below.
		if (this.isDefaultList) {
        	this.currentList = new TodoList(AppHelper.getRootListId());
        	this.setTitle("List Defaults");
        	this.findViewById(R.id.title).setVisibility(View.GONE);
        	this.findViewById(R.id.titleDiv).setVisibility(View.GONE);
        	((TextView)this.findViewById(R.id.columns)).setText("Default Columns");
        	AppHelper.setCurrentList(null);
        	AppHelper.setSelectedList(currentList);
		}
		
		// Get the current editable list
        this.currentList = AppHelper.getSelectedList();
        // The list that contains the one being edited; saveList uses it as the parent for create
        // and update.
        this.parentList = AppHelper.getCurrentList();
		// No selected list means a new list; its columns come from the root list through
		// loadListId, which loadFields consumes.
		this.isNewList = this.currentList == null;
		if (this.isNewList) {
		    // loadFields will read this id to build the template list whose columns the new list
		    // starts with.
		    this.loadListId = AppHelper.getRootListId();
		}

		// Apply the theme colours
		this.detailLayout = (LinearLayout)this.findViewById(R.id.detailLayout);
		((ScrollView)this.findViewById(R.id.scrollView)).setBackgroundColor(AppHelper.darkColor);
		((EditText)this.findViewById(R.id.title)).setTextColor(AppHelper.lightColor);
		// Only direct children are styled here, and EditText controls keep their own background;
		// nested layouts are passed to styleChildren.
		for (int i = 0; i < this.detailLayout.getChildCount(); i++) {
		    View child = this.detailLayout.getChildAt(i);
		    if ((child instanceof TextView || child instanceof LinearLayout || child instanceof RelativeLayout)
		            && !(child instanceof EditText)) {
		        child.setBackgroundColor(AppHelper.darkColor);
		        if (child instanceof LinearLayout || child instanceof RelativeLayout) {
		            this.styleChildren((ViewGroup)child);
		        }
		    }
		}
		
        // Set NewThingPlacementSpinner's adapter
        ArrayAdapter<CharSequence> adapter;
        // Both spinners need adapters before loadFields calls setSelection with an index into the
        // matching value arrays; each title array and value array must list options in the same
        // order.
        Spinner spinner = (Spinner)this.detailLayout.findViewById(R.id.NewThingPlacementSpinner);
        adapter = ArrayAdapter.createFromResource(
                this, R.array.placement_option_title_a, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        spinner.setAdapter(adapter); 
        
        // Set RowHeightSpinner's adapter
        spinner = (Spinner)this.detailLayout.findViewById(R.id.RowHeightSpinner);
        adapter = ArrayAdapter.createFromResource(
                this, R.array.row_height_option_title_a, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        // loadFields builds column rows only on a fresh start (savedState null), because on
        // recreation onRestoreInstanceState rebuilds them afterwards from the Bundle; bindButtons
        // then reads the checkbox states loadFields set.
        spinner.setAdapter(adapter); 

        // Load the entry fields
        this.loadFields(savedState == null, false);
        
        // Bind the action buttons
        this.bindButtons();
	}

	//--------------------------------------------------------------------------------
    // Column manager result
	//--------------------------------------------------------------------------------
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The manager may return its orientation as the "isLandscape" extra, which is applied
        // before the result is handled.
        super.onActivityResult(requestCode, resultCode, data);
        
        if (data != null) {
            this.setRequestedOrientation(data.getBooleanExtra("isLandscape", false) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        switch (requestCode) {
        	case(MANAGE_COLUMNS):
        	    // The manager was handed the list as the selected one; a new list has none, so that
        	    // onCreate still knows it as new after a rotation.
        	    if (this.isNewList) AppHelper.setSelectedList(null);
        	    // On cancel nothing changes, because the manager only ever edited copies.
        	    if (resultCode == Activity.RESULT_OK) {
                    // The edited columns are copied again, so later edits in the manager's copy
                    // never reach this activity's columns.
                    this.columns = new ArrayList(AppHelper.getEditedColumns().size());
                    this.copyColumnList(AppHelper.getEditedColumns(), this.columns);

                    int sortOrder = 0;
                    LinearLayout columnsLayout = (LinearLayout)this.findViewById(R.id.columnsLayout);
                    // Rows are detached and re-added one by one in the manager's order; a row
                    // whose column is not matched is not re-added to the layout.
                    columnsLayout.removeAllViews();
                    for (ColumnRecord column : (ArrayList<ColumnRecord>)this.columns) {
                        LinearLayout row = null;
                        // Column ids match row view ids because collectColumns numbered both by
                        // position before the manager opened; for example, a column with id "2"
                        // re-attaches the row whose id is 2.
                        Iterator iterator = this.columnRows.iterator();
                        while (iterator.hasNext()) {
                            LinearLayout candidate = (LinearLayout)iterator.next();
                            // View ids are ints and column ids are strings, hence the conversion
                            // before comparing.
                            if (Integer.toString(candidate.getId()).equals(column.getId())) {
                                columnsLayout.addView(candidate);
                                row = candidate;
                                break;
                            }
                        }
                        
                        // Renumber the column
                        column.setId(Integer.toString(sortOrder));
                        // Column and row receive the same new position, so a later collectColumns
                        // indexes this row into this column's slot in columns.
                        row.setId(sortOrder++);
                        
                        // Move the row to the end
                        this.columnRows.remove(row);
                        this.columnRows.add(row);
                    }
        	    }
    	
            break;
        }
    }

	//--------------------------------------------------------------------------------
    // Actions
	//--------------------------------------------------------------------------------

	private void openManageColumns() {
	    Intent i = new Intent(this, ManageColumns.class);
	    // The manager reads the list from AppHelper as the selected list; onActivityResult clears
	    // it again for a new list.
	    AppHelper.setSelectedList(this.currentList);
	    // The first time columns are needed they come from the list, and their math is loaded so
	    // the copies below carry it.
	    if (this.columns == null) {
	        this.columns = this.currentList.getColumns();
	        this.loadAllMath();
	    }
	    // Folds on-screen title and type edits into columns before copying, so the manager sees
	    // the current rows.
	    this.collectColumns();
	    // The manager gets deep copies through copyColumnList; columns itself is only replaced
	    // when the manager returns RESULT_OK.
	    AppHelper.setEditedColumns(new ArrayList(this.columns.size()));
	    this.copyColumnList(this.columns, AppHelper.getEditedColumns());
	    // The result arrives in onActivityResult with the MANAGE_COLUMNS request code.
	    this.startActivityForResult(i, MANAGE_COLUMNS);
	}

    @Override
	public void onClick(View view) {
        // Every view that routes clicks here was given a tag in bindButtons or addColumnRow; the
        // flag rows use their own listeners.
        LinearLayout columnsLayout = (LinearLayout)findViewById(R.id.columnsLayout);
        
        // Tags are matched by string equality; ADD_COLUMN_TAG is "3", so a tag of "3" opens a new
        // row rather than reaching the literal tag checks below.
        if (view.getTag().equals(MANAGE_COLUMNS_TAG)) {
            // Open the column manager
            this.openManageColumns();
        } else if (view.getTag().equals(ADD_COLUMN_TAG)) {
            // Add a new column
        	LinearLayout layout = this.newColumnRow();

        	// The new row's title gets focus so the user can type straight away.
        	EditText et = (EditText)layout.findViewById(R.id.ColumnTitle);
        	et.setTextColor(AppHelper.lightColor);
        	et.requestFocus();
        	
        	// Reset every row's button to the "delete" button
        	for (LinearLayout nextLayout : (Vector<LinearLayout>)this.columnRows) {
                // Any row left in confirm-delete state from an earlier tap goes back to the plain
                // minus button.
                Button button;
            	
        	    button = (Button)nextLayout.findViewById(R.id.del_column_button);
        	    StringUtils.setButtonSize(button, 34, 34);
        	    button.setBackgroundResource(R.drawable.minus);
        	    button.setTag(DEL_COLUMN_TAG);
        	}
            
        } else if (view.getTag().equals(DEL_COLUMN_TAG)) {
			// Reset every row's button to the "delete" button
			for (LinearLayout nextLayout : (Vector<LinearLayout>)this.columnRows) {
	            Button button;
	        	
	    	    // Resetting every row first means at most one row shows the confirm-delete button
	    	    // at a time.
	    	    button = (Button)nextLayout.findViewById(R.id.del_column_button);
	    	    StringUtils.setButtonSize(button, 34, 34);
	    	    button.setBackgroundResource(R.drawable.minus);
	    	    button.setTag(DEL_COLUMN_TAG);
			}
            // Turn the tapped button into a confirm-delete button
            Button button = (Button)view;
    	    // The tapped button grows to 34 by 48 and carries EDIT_COLUMN_TAG, so a second tap on
    	    // it reaches the delete branch below.
    	    StringUtils.setButtonSize(button, 34, 48);
    	    button.setBackgroundResource(R.drawable.ic_thin_delete);
            button.setTag(EDIT_COLUMN_TAG);
        } else if (view.getTag().equals(EDIT_COLUMN_TAG)) {
            // Delete the editable row
            if (this.columnRows.size() == 1) {
                // A list must keep at least one column, so the last row cannot be deleted.
                StringUtils.showDialog("CAN'T DELETE ALL COLUMNS", "You must have at least one column in your list.", this);
            } else {
	            // The button sits one layout below the row layout, so the grandparent is the row
	            // kept in columnRows and in the columns layout.
	            LinearLayout layout = (LinearLayout)view.getParent().getParent();
	            this.columnRows.remove(layout);
	            columnsLayout.removeView(layout);
            }
        } else if (view.getTag().equals("0")) {
            // Save button
            this.saveList();
        } else if (view.getTag().equals("1")) {
            // Cancel button
            this.finish();
        } else if (view.getTag().equals("6")) {
            // Uses Activity's managed dialogs, so onCreateDialog builds the colour dialog on the
            // first call only and later calls show the same one.
            this.showDialog(SELECT_COLOR);
        } else if (view.getTag().equals("10")) {
            // Unlike the colour dialog, the passcode dialog is rebuilt on each call by
            // showListDialog, so its prompt reflects the current passcode state.
            this.showListDialog(PASSCODE);
        } else if (view.getTag().equals("9")) {
            StringUtils.showDialog("Delete On Check", "Check this option if you want to automatically delete an item when you tap its checkbox.", this);
        }
	}
	
	private LinearLayout newColumnRow() {
    	// "-1" as the row tag marks a column with no columnI yet; saveColumns gives it the next
    	// free index.
    	return this.addColumnRow("-1");
    }

	private LinearLayout addColumnRow(String columnI) {
        // Each call inflates a fresh row layout, so every row has its own spinner, title and
        // button instances.
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout row;
        row = (LinearLayout)inflater.inflate(R.layout.column_row, null);
        // Only the inner columnRowLayout is kept; it is what gets added to the columns layout and
        // stored in columnRows.
        row = (LinearLayout)row.findViewById(R.id.columnRowLayout);
        row.setBackgroundColor(AppHelper.darkColor);
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (!(child instanceof EditText)) {
                child.setBackgroundColor(AppHelper.darkColor);
            }
        }
        // The tag carries the columnI that collectColumns copies into the ColumnRecord.
        row.setTag(columnI);
        // 1000 marks a row with no entry in columns yet; collectColumns then gives it a setting
        // from its type and replaces the id with its position.
        row.setId(1000);
        
        Spinner spinner = (Spinner)row.findViewById(R.id.TypeSpinner);
        spinner.setAdapter(new TypeSpinnerAdapter(this, spinner));

        Button button = (Button)row.findViewById(R.id.del_column_button);
	    StringUtils.setButtonSize(button, 34, 34);
        button.setTag(DEL_COLUMN_TAG);
        button.setOnClickListener(this);

        ((LinearLayout)this.findViewById(R.id.columnsLayout)).addView(row, this.columnRows.size());
        // Added at index columnRows.size(), the row lands right after the existing column rows,
        // keeping layout and vector order the same.
        this.columnRows.add(row);
        
        return row;
	}

	//--------------------------------------------------------------------------------
	// Dialogs
	//--------------------------------------------------------------------------------
	
	public void updateFolderColor() {
	    // With no colour set, the button keeps its current background.
	    if (this.currentList.getColor() != null) {
	        ((Button)this.findViewById(R.id.FolderColorButton))
	            .setBackgroundResource(AppHelper.getIconId(this.currentList.getColor().toLowerCase()));
	    }
	}
	
	/**
	 * An empty password means no passcode: the status shows grey "Off"; anything else shows green
	 * "On".
	 */
	public void updatePasscodeStatus() {
        ((TextView)this.detailLayout.findViewById(R.id.passcode_status)).setTextColor(this.currentList.getPassword().equals("") ? Color.GRAY : Color.GREEN);
        ((TextView)this.detailLayout.findViewById(R.id.passcode_status)).setText(this.currentList.getPassword().equals("") ? "Off" : "On");
	}
    
	/**
	 * Only SELECT_COLOR and LITE_LIMIT_REACHED are built here; any other id gives null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		View layout;
	    	
		switch(id) {
		    case SELECT_COLOR:
		    	ListView colorList;
		    	AlertDialog.Builder builder;
		    	
		        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        layout = inflater.inflate(R.layout.folder_colors, null);
		        colorList = (ListView)layout.findViewById(R.id.listView);

			    builder = new AlertDialog.Builder(this);
			    builder.setView(layout);
		    	dialog = builder.create();
		    	dialog.setTitle("Folder Color");
		    	// The adapter gets the dialog and the current list, so choosing a colour can
		    	// update the list and close the dialog.
		    	colorList.setAdapter(new FolderColorAdapter(this, dialog, this.currentList, colorList));
		        break;
		        
		    case LITE_LIMIT_REACHED:
		    	builder = new AlertDialog.Builder(this);
		    	
		    	builder.setTitle(R.string.lite_limit_reached_title) 
		    		.setMessage(R.string.lite_limit_reached_body)
		    		.setPositiveButton("Google Play", new PaidVersionDialogListener(this))
		    		.setNegativeButton("Cancel", new DismissOnlyListDetailListener(this));

		    	dialog = builder.create();
		    	// Not cancelable, so it closes only through one of its two buttons.
		    	dialog.setCancelable(false);
		    	break;

		    default:
		    	dialog = null;
		}
	    
		return dialog;
	}
	
    //--------------------------------------------------------------------------------
	// Save/Load
	//--------------------------------------------------------------------------------
    
	private void loadFields(boolean isLoadColumns, boolean isRotate) {
        // Fills every control from currentList. isLoadColumns rebuilds the column rows; isRotate
        // keeps the template columns' columnI for a new list. Freeze-first is not read from the
        // values directly: it is "1" when sort column 2 is anything but "-1", and that value sets
        // its checkbox.
        EditText editText;
        Spinner spinner;
        String key;

        // For a new list, currentList becomes a copy of the template list, the root list or a list
        // chosen to copy from, and loadListId is cleared once used.
        if (this.isNewList) {
            this.currentList = new TodoList(this.loadListId);
            this.loadListId = null;
            this.currentList.loadColumns();
            for (ColumnRecord column : (ArrayList<ColumnRecord>)this.currentList.getColumns()) {
            	// Outside the rotate path, template columns lose their columnI so each gets a
            	// fresh index on save; applyList passes isRotate true, so copied columns keep
            	// theirs.
            	if (!isRotate) {
            		column.setColumnI("-1");
            	}
            	column.loadMath();
            	// A columnarId of "-1" makes saveColumns insert every template column, and
            	// mathWasChanged true makes it store their math under the new ids.
            	column.setColumnarId("-1");
            	column.setMathWasChanged(true);
            }
        } else {
            // Load the columns if needed and index them by column index
            if (this.currentList.getColumns().isEmpty()) {
            	this.currentList.loadColumns();
            }
            for (ColumnRecord column : (ArrayList<ColumnRecord>)this.currentList.getColumns()) {
                // Original columns are indexed by columnI; saveColumns removes each one it matches
                // and deletes the rest.
                this.columnsByIndex.put(column.getColumnI(), column);
            }
        }

        // Title
        editText = (EditText)this.findViewById(R.id.title);
        editText.setText(this.currentList.getTitle());

        // New thing placement
        spinner = (Spinner)this.detailLayout.findViewById(R.id.NewThingPlacementSpinner);
        key = this.currentList.getNewThingPlacement();
        // The stored value is looked up in the value array to find the spinner index; the title
        // array bound in onCreate must list options in the same order.
        spinner.setSelection(StringUtils.indexOf(this.getResources().getStringArray(R.array.placement_option_value_a), key));

        // Row Height
        spinner = (Spinner)this.detailLayout.findViewById(R.id.RowHeightSpinner);
        key = this.currentList.getRowHeight();
        spinner.setSelection(StringUtils.indexOf(this.getResources().getStringArray(R.array.row_height_option_value_a), key));
        
        // Flags
        HashMap defaults = this.currentList.getValues();
        //----------------------------------------
        // Note: freeze first is not stored as a flag;
        // it is derived from the second sort column.
        //----------------------------------------
        defaults.put("freeze_first_flag", "-1".equals(this.currentList.getSortColumn2Id()) ? "0" : "1");
		((CheckBox)this.detailLayout.findViewById(AppHelper.getViewId("freeze_first_flag"))).setChecked("0".equals(defaults.get("freeze_first_flag")));
		((CheckBox)this.detailLayout.findViewById(AppHelper.getViewId("freeze_first_flag"))).setChecked("1".equals(defaults.get("freeze_first_flag")));
		((CheckBox)this.detailLayout.findViewById(AppHelper.getViewId("checkable_flag"))).setChecked("0".equals(defaults.get("checkable_flag")));
		((CheckBox)this.detailLayout.findViewById(AppHelper.getViewId("checkable_flag"))).setChecked("1".equals(defaults.get("checkable_flag")));
		((CheckBox)this.detailLayout.findViewById(AppHelper.getViewId("delete_checked_flag"))).setChecked("0".equals(defaults.get("delete_checked_flag")));
		((CheckBox)this.detailLayout.findViewById(AppHelper.getViewId("delete_checked_flag"))).setChecked("1".equals(defaults.get("delete_checked_flag")));
		((CheckBox)this.detailLayout.findViewById(AppHelper.getViewId("total_row_flag"))).setChecked("0".equals(defaults.get("total_row_flag")));
		((CheckBox)this.detailLayout.findViewById(AppHelper.getViewId("total_row_flag"))).setChecked("1".equals(defaults.get("total_row_flag")));
		((CheckBox)this.detailLayout.findViewById(AppHelper.getViewId("freeze_total_row_flag"))).setChecked("0".equals(defaults.get("freeze_total_row_flag")));
		((CheckBox)this.detailLayout.findViewById(AppHelper.getViewId("freeze_total_row_flag"))).setChecked("1".equals(defaults.get("freeze_total_row_flag")));
		((CheckBox)this.detailLayout.findViewById(AppHelper.getViewId("total_checked_flag"))).setChecked("0".equals(defaults.get("total_checked_flag")));
		((CheckBox)this.detailLayout.findViewById(AppHelper.getViewId("total_checked_flag"))).setChecked("1".equals(defaults.get("total_checked_flag")));
		((CheckBox)this.detailLayout.findViewById(AppHelper.getViewId("total_unchecked_flag"))).setChecked("0".equals(defaults.get("total_unchecked_flag")));
		((CheckBox)this.detailLayout.findViewById(AppHelper.getViewId("total_unchecked_flag"))).setChecked("1".equals(defaults.get("total_unchecked_flag")));

		// Columns
        if (isLoadColumns) { 
            // Resetting columns to null makes the next user fetch it from currentList again,
            // dropping any collected list from the previous contents.
            this.columns = null;
            this.addColumnRows(this.currentList.getColumns(), isRotate);
        }
        
        // Other controls
        this.updateFolderColor();
        // Both status controls depend on currentList, so they refresh after it may have been
        // replaced above.
        this.updatePasscodeStatus();
	}

	/**
	 * Rebuilds the columns layout from scratch: existing rows are removed and columnRows is
	 * emptied so no stale row remains.
	 */
	private void addColumnRows(ArrayList columns, boolean isKeepIds) {
	    EditText editText;
	    Spinner spinner;
	    LinearLayout row;
        String[] values;

	    LinearLayout columnsLayout = (LinearLayout)this.findViewById(R.id.columnsLayout);
        columnsLayout.removeAllViews();
		this.columnRows.clear();
	    
		//----------------------------------------------------------------
		// Reuse the add column row builder to create each of
		// these layouts dynamically
		//----------------------------------------------------------------
		int id = 0;
	    // Whatever tag addColumnRow receives, the next line sets the column's columnI, so both
	    // isKeepIds choices end with the same tag.
	    for (ColumnRecord column : (ArrayList<ColumnRecord>)columns) {
            row = this.addColumnRow(isKeepIds ? column.getColumnI() : "-1");
            row.setTag(column.getColumnI());
            
	    	// Type 
	        spinner = (Spinner)row.findViewById(R.id.TypeSpinner);
	        values = this.getResources().getStringArray(R.array.type_option_value_a);
            // A type not found in type_option_value_a gives whatever index StringUtils.indexOf
            // reports for a miss.
            spinner.setSelection(StringUtils.indexOf(values, column.getType()));
            
            // Title
            editText = (EditText)row.findViewById(R.id.ColumnTitle);
	        editText.setTextColor(AppHelper.lightColor);
            editText.setText(column.getTitle());
	    	
            // Record with it's ID
            column.setId(Integer.toString(id));
            // Column id and row view id are both the position, so collectColumns finds this column
            // by the row id; the third column gets id "2" and row id 2.
            row.setId(id++);
	    }
	}

	/**
	 * Saves in this order: field checks, list create or update, columns and math, then the freeze
	 * sort columns, then finish.
	 */
	private void saveList() {
	    HashMap values;
		EditText editText = (EditText)this.findViewById(R.id.title);
		
		// A default list has its title field hidden, so the empty-title check is skipped for it.
		if (!this.isDefaultList && "".equals(editText.getText().toString())) {
		    editText.requestFocus();
		    StringUtils.showDialog("LIST TITLE REQUIRED", "Please enter a title for this list.", this);
		    return;
		}
		
		// Titles are compared after trimming, so " Cost" and "Cost" clash, and two blank titles
		// count as a repeat.
		Vector<String> titles = new Vector<String>();
		for (LinearLayout columnRow : (Vector<LinearLayout>)this.columnRows) {
		    // Guard against duplicate titles
		    EditText editColumn = (EditText)columnRow.findViewById(R.id.ColumnTitle);
		    editColumn.setTextColor(AppHelper.lightColor);
		    String title = editColumn.getText().toString().trim();
		    if (titles.contains(title)) {
                StringUtils.showDialog("UNIQUE COLUMN TITLES", "The column title \"" + title + "\" is used more than once.  Please choose a unique title for each column.", this);
                editColumn.requestFocus();
		        return;
		    }
		    titles.add(title);
		}

	    int nextColumnI;
		boolean doFreeze;
	    // A new list starts column indexes at 0; an existing one continues from its highest stored
	    // index plus one.
	    if (this.isNewList) {
	        nextColumnI = 0;
	    	if (this.columns == null) {
	            this.columns = this.currentList.getColumns();
	    	}
	    	
	    	// Create the list
		    values = new HashMap();
		    // parentList comes from AppHelper's current list in onCreate and is used both as the
		    // stored parent id and as the argument to create.
		    values.put("parent_list_id", this.parentList.getId()); 
		    this.putFields(values);
		    // freeze_first_flag is not a stored list field; it is kept here and removed from
		    // values, then applied through the sort columns after the columns are saved.
		    doFreeze = "1".equals(values.get("freeze_first_flag"));
		    values.remove("freeze_first_flag");
			this.currentList = new TodoList(values);
			// currentList is replaced by the created list, so saveColumns below attaches columns
			// to the new list's id.
			this.currentList.create(this.parentList);
			
			// Copy entries?
			if (this.loadListId != null) {
                // Things of the source list are loaded and handed to reparentThings on the new
                // list.
                TodoList copyList = new TodoList(this.loadListId);
                copyList.loadThings(true, true);
                this.currentList.reparentThings(copyList.getThings());
			}
	    } else {
	        // Edit existing list 
	        values = new HashMap();
	        this.putFields(values);
		    doFreeze = "1".equals(values.get("freeze_first_flag"));
		    values.remove("freeze_first_flag");
		    
	        // Assign linked list's parent if we have to
	        if (this.parentList == null && !this.isDefaultList) {
	            // For an existing list opened without a parent, the parent is loaded by id and the
	            // list is put back into its things before update is called with it.
	            this.parentList = new TodoList(this.currentList.getParentId());
	            this.parentList.loadThings(true, true);
	            this.parentList.replaceThing(this.currentList);
	        }
	        
	        // Apply and save
	        this.currentList.update(this.parentList, values);

	        // New columns will get nextColumnI
		    //  Existing columns will be verified
		    //  Orphan columns will be deleted
	        nextColumnI = StringUtils.maxKey(this.columnsByIndex) + 1;
	    }
	    
    	// Then update the columns
    	this.saveColumns(nextColumnI);
    	
    	// Save the freeze flag
    	this.currentList.loadColumns();
    	// Freezing sets sort column 1 to the first column and sort column 2 to the second column,
    	// or to the first again when there is only one; "-1" in sort column 2 is what loadFields
    	// reads as unfrozen.
    	if (doFreeze) {
    		this.currentList.setSortColumn1Id(((ColumnRecord)this.columns.get(0)).getColumnarId());
    		if (this.columns.size() > 1) {
        		this.currentList.setSortColumn2Id(((ColumnRecord)this.columns.get(1)).getColumnarId());
    		} else {
        		this.currentList.setSortColumn2Id(((ColumnRecord)this.columns.get(0)).getColumnarId());
    		}
    	} else {
    		this.currentList.setSortColumn2Id("-1");
    	}
    	
    	// finish comes before the toast, so the message is shown as the activity closes.
    	this.finish();
    	
        StringUtils.showToast("List " + (this.isNewList ? "added." : "saved."), false);
	}

	/**
	 * nextColumnI is the first index for columns with columnI "-1". For an existing list saveList
	 * computes it from columnsByIndex before this method removes any entry, so with stored indexes
	 * "0" and "2" new columns would start at the value StringUtils.maxKey gives plus one. Existing
	 * columns are updated only when something differs, new ones are inserted, then math and
	 * orphans are handled.
	 */
	private void saveColumns(int nextColumnI) {
	    ColumnRecord originalColumn = null;
        boolean isExistingColumn;
        boolean orphansDeleted = false;
        String sortOrder;

    	// columns may still be null when no earlier step collected it; collectColumns needs it to
    	// copy hidden details by row id.
    	if (this.columns == null) {
            this.columns = this.currentList.getColumns();
    	}
    	
		// Scan every column UI block for information - put it into the aux list    	
		this.collectColumns();

        // Integrate UI data with current list before either
		//  updating an existing column or inserting a new one
		//  Orphan columns will be deleted
        int position = 0;
        // position follows each column's place in the rows and becomes its sort order string.
        for (Object columnObj : this.columns) {
            ColumnRecord column = (ColumnRecord)columnObj;
            sortOrder = Integer.toString(position);
            // A columnarId other than "-1" marks a column already stored; new rows and all
            // template columns of a new list are inserted instead.
            isExistingColumn = !column.getColumnarId().equals("-1");
            // Existing columns are matched by columnI and removed from columnsByIndex, so whatever is
            // left there after this loop is an orphan and gets deleted below.
            if (isExistingColumn) { 
                // Matching is by columnI, the index stored in each row's tag, not by screen
                // position.
                originalColumn = (ColumnRecord)this.columnsByIndex.get(column.getColumnI());
                // An existing column whose columnI has no original entry is passed over without
                // being saved, and position is not advanced for it.
                if (originalColumn == null) {
                    // Skip columns that are not in the original list
                	continue;
                }
                // Removing the match here is what keeps it out of the orphan deletion at the end.
                this.columnsByIndex.remove(column.getColumnI());
                // The empty branch means "changed": any listed difference falls through to the
                // update below, while an unchanged column only advances position. For example, a
                // column stored with sort order "1" that now sits first gets "0", differs, and is
                // updated.
                if (column.getMathWasChanged() // Math override
                		|| !sortOrder.equals(originalColumn.getSortOrder()) // Position change
                        || !column.getType().equals(originalColumn.getType()) // Type change
                        || !column.getTitle().equals(originalColumn.getTitle()) // Title change
                        || !column.getSetting().equals(originalColumn.getSetting()) // Setting change
                        || !column.getWidth().equals(originalColumn.getWidth()) // Width change
                        || !column.getLinkedColumnarId().equals(originalColumn.getLinkedColumnarId())) { // Specification change
                } else {
                    position++;
                    continue;
                }
            }
            
        	if (isExistingColumn) {
                column.setColumnarId(originalColumn.getColumnarId());
        		column.setSortOrder(sortOrder);
        		// The sort and shown-column positions are not edited here, so the stored ones are kept
        		column.setSortI(originalColumn.getSortI());
        		column.setSortDir(originalColumn.getSortDir());
        		column.setPosI(originalColumn.getPosI());
                // The update keeps the original columnarId, so math and links pointing at it stay
                // valid.
                column.update();
        	} else {
        		column.setListId(this.currentList.getId()); 
        		// Only columns still tagged "-1" get a fresh index; template columns kept by
        		// applyList keep theirs.
        		if (column.getColumnI().equals("-1")) {
            		column.setColumnI(Integer.toString(nextColumnI));
        		}
        		column.setSortOrder(sortOrder);
                column.insert();
        		// Each insert uses up one index, so the second new column gets nextColumnI + 1.
        		nextColumnI++;
        	}
        	
        	position++;
        }

        // Save the math of changed columns
        boolean isMathCreated = false;
        // Math is stored only for columns whose math changed; the flag is then left true only when
        // the column still has math items.
        for (ColumnRecord column : (ArrayList<ColumnRecord>)this.columns) {
        	if (column.getMathWasChanged()) {
            	column.setMathWasChanged(column.getMathItems().size() > 0);
        		int i = 0;
        		for (ColumnMath math : (ArrayList<ColumnMath>)column.getMathItems()) {
        		    sortOrder = Integer.toString(i);
        		    // The math is tied to the column's columnarId as set above.
        		    math.setColumnarId(column.getColumnarId());
        		    // Operands are resolved against the saved columns, so a reference can point at
        		    // a column inserted in this save.
        		    math.resolveOperand(this.columns);
        			math.setSortOrder(sortOrder);
        			// Each math item gets its position in the column as its sort order, "0" for
        			// the first.
        			math.insert();
        			i++;
        			isMathCreated = true;
        		}
        	}
        }
        
        // After any math insert, columns, math and things are reloaded and refreshItems runs on
        // the list.
        if (isMathCreated) {
        	// Reload the columns and their math, then refresh all the list's items
        	this.currentList.loadColumns();
        	for (ColumnRecord column : (ArrayList<ColumnRecord>)this.currentList.getColumns()) {
        		column.loadMath();
        	}
        	this.currentList.loadThings(true, true);
        	this.currentList.refreshItems();
        }

        // Delete all orphan records
        for (ColumnRecord column : (Collection<ColumnRecord>)this.columnsByIndex.values()) {
            // Entries still in columnsByIndex matched no row, so the user removed them; each is
            // marked deleted.
            column.markDeleted();
            orphansDeleted = true;
        }
        
        if (orphansDeleted) {
            // compactColumns runs only when at least one column was deleted.
            this.currentList.compactColumns();
        }
	}

	/* collects column information contained in list of column row LinearLayouts */
	private void collectColumns() {
        // Rebuilds columns from the rows in screen order. A row whose view id is not 1000 takes
        // columnarId, setting, width, link and math from columns at that index; a 1000 row gets a
        // setting from its type. Every row id is then renumbered to its position, so rows with ids
        // 0, 1 and 1000 become 0, 1 and 2.
        String sortOrder;
        Spinner spinner;
        EditText editText;
    	ArrayList newColumnList;
    	
        int position = 0;
        newColumnList = new ArrayList();
        for (LinearLayout columnRow : (Vector<LinearLayout>)this.columnRows) {
            spinner = (Spinner)columnRow.findViewById(R.id.TypeSpinner);
            editText = (EditText)columnRow.findViewById(R.id.ColumnTitle);
		    editText.setTextColor(AppHelper.lightColor);
            ColumnRecord columnRecord = new ColumnRecord();
            columnRecord.setListId(this.currentList.getId());
            // The row tag becomes the columnI, "-1" for a row without a stored index.
            columnRecord.setColumnI((String)columnRow.getTag());
            // The spinner position indexes type_option_value_a, the same array addColumnRows used
            // to choose the position.
            columnRecord.setType(this.getResources().getStringArray(R.array.type_option_value_a)[spinner.getSelectedItemPosition()]);
            columnRecord.setTitle(editText.getText().toString().trim());
            // When columns is null there is no previous record to copy from, so every row takes
            // the new-column path.
            if (this.columns != null && columnRow.getId() != 1000) {
	            ColumnRecord fullColumnRecord = (ColumnRecord)this.columns.get(columnRow.getId());
	            columnRecord.setColumnarId(fullColumnRecord.getColumnarId());
	            columnRecord.setSetting(fullColumnRecord.getSetting());
	            columnRecord.setWidth(fullColumnRecord.getWidth());
	            columnRecord.setLinkedColumnarId(fullColumnRecord.getLinkedColumnarId());
	            columnRecord.setMathWasChanged(fullColumnRecord.getMathWasChanged());
	            columnRecord.setMathItems(fullColumnRecord.getMathItems());
            } else {
            	// New column: derive its setting from its type
            	columnRecord.setSettingFromType(columnRecord.getType());
            }
            // Renumbering the row after reading it keeps its id in step with its index in the new
            // list that replaces columns below.
            columnRow.setId(position);
            
            sortOrder = Integer.toString(position);

            // Record the ordinal position
            columnRecord.setId(sortOrder);
            newColumnList.add(columnRecord);
            
            position++;
        }
        // columns is replaced wholesale, so any record in it that no row refers to is dropped.
        this.columns = newColumnList;
	}

    /**
     * Reads the list fields into values as strings. Colour and password come from currentList,
     * which the colour and passcode dialogs change, not from controls.
     */
    private void putFields(HashMap values) {
		// Title
		EditText editText = (EditText)this.findViewById(R.id.title);
		// The title goes in untrimmed, unlike column titles.
		values.put("title", editText.getText().toString()); 

        // Sort Mode (New Thing Placement)
        Spinner spinner = (Spinner)this.detailLayout.findViewById(R.id.NewThingPlacementSpinner);
        // Spinner positions are turned back into stored values through the same value arrays
        // loadFields indexed.
        values.put("new_thing_placement", this.getResources().getStringArray(R.array.placement_option_value_a)[spinner.getSelectedItemPosition()]); 

        // Row Height
        spinner = (Spinner)this.detailLayout.findViewById(R.id.RowHeightSpinner);
        values.put("row_height", this.getResources().getStringArray(R.array.row_height_option_value_a)[spinner.getSelectedItemPosition()]); 

        // Color
        values.put("color", this.currentList.getColor());

        // Passcode
        values.put("password", this.currentList.getPassword());
        
        // Flags
	    values.put("freeze_first_flag", ((CheckBox)this.detailLayout.findViewById(AppHelper.getViewId("freeze_first_flag"))).isChecked() ? "1" : "0");
	    // Each flag is stored as "1" when its box is checked and "0" otherwise.
	    values.put("checkable_flag", ((CheckBox)this.detailLayout.findViewById(AppHelper.getViewId("checkable_flag"))).isChecked() ? "1" : "0");
	    values.put("delete_checked_flag", ((CheckBox)this.detailLayout.findViewById(AppHelper.getViewId("delete_checked_flag"))).isChecked() ? "1" : "0");
	    values.put("total_row_flag", ((CheckBox)this.detailLayout.findViewById(AppHelper.getViewId("total_row_flag"))).isChecked() ? "1" : "0");
	    values.put("freeze_total_row_flag", ((CheckBox)this.detailLayout.findViewById(AppHelper.getViewId("freeze_total_row_flag"))).isChecked() ? "1" : "0");
	    values.put("total_checked_flag", ((CheckBox)this.detailLayout.findViewById(AppHelper.getViewId("total_checked_flag"))).isChecked() ? "1" : "0");
	    values.put("total_unchecked_flag", ((CheckBox)this.detailLayout.findViewById(AppHelper.getViewId("total_unchecked_flag"))).isChecked() ? "1" : "0");

        // Defaults for a new list
        if (this.isNewList) {
            // Sort options
            values.put("sort_option_1", "");
            // Only a new list gets these starting values; updating an existing list leaves its
            // stored sort and display settings alone.
            values.put("sort_option_2", "");
            values.put("sort_dir_1", "a");
            values.put("sort_dir_2", "a");
            
            // Number of positions shown by default 
            values.put("num_pos_shown_port", "2");
            values.put("num_pos_shown_land", "4");

            // Default included/collapsed state and sort order
            values.put("included_flag", "1");
            values.put("collapsed_flag", "0");
            values.put("sort_order", "0");
        }
	}

	/**
	 * Styles one group of the detail layout: every direct child, EditText included, gets the dark
	 * background, and text views also get the light text colour.
	 */
	private void styleChildren (ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            child.setBackgroundColor(AppHelper.darkColor);
            
            if (child instanceof TextView) {
                ((TextView)child).setTextColor(AppHelper.lightColor);
            } else if (child instanceof LinearLayout) {
                // One level further down inside a LinearLayout, spinners and buttons keep their
                // own backgrounds so their graphics stay visible.
                for (int j = 0; j < ((LinearLayout)child).getChildCount(); j++) {
                    View child2 = ((LinearLayout)child).getChildAt(j);
                    if (!(child2 instanceof Spinner) && !(child2 instanceof Button)) {
                        child2.setBackgroundColor(AppHelper.darkColor);
                    }
                }
            }
        }
    }
	
	/**
	 * Loads another list's columns into the form as the starting point. loadFields with isRotate
	 * true keeps the copied columns' columnI, and the title is set from that list afterwards.
	 */
	public void applyList(TodoList list) {
	    this.loadListId = list.getId();
	    this.loadFields(true, true);
        ((EditText)this.findViewById(R.id.title)).setText(list.getTitle());
        
        // If the copied list is outside the parent list's subtree,
        // lite users can't edit its columns
        if (this.checkLiteLimit && !AppHelper.containsListId(list, this.parentList.getId())) {
			// On modern Android the limit is shown as a dialog; otherwise the column controls are
			// locked below.
			if (AppHelper.isModernAndroid()) {
	        	this.showDialog(LITE_LIMIT_REACHED);
			} else {
	            // Sets loadListId again after loadFields cleared it for a new list, so saveList
	            // moves that list's things into the new list.
	            this.loadListId = list.getId();
	            ((Button)this.findViewById(R.id.manage_button)).setVisibility(View.INVISIBLE);
	            ((Button)this.findViewById(R.id.add_column_button)).setVisibility(View.INVISIBLE);
	    	    Spinner spinner;
	    	    EditText editText;
	    	    // Each row's delete button is hidden and its type and title disabled, so the
	    	    // copied columns cannot change.
	    	    for (LinearLayout row : (Vector<LinearLayout>)this.columnRows) {
                    Button button;
            	    button = (Button)row.findViewById(R.id.del_column_button);
            	    button.setVisibility(View.INVISIBLE);
			        spinner = (Spinner)row.findViewById(R.id.TypeSpinner);
                    editText = (EditText)row.findViewById(R.id.ColumnTitle);
                    editText.setTextColor(AppHelper.lightColor);
			        spinner.setEnabled(false);
                    editText.setEnabled(false);
                }
	        }
        } else {
            ((Button)this.findViewById(R.id.manage_button)).setVisibility(View.VISIBLE);
            ((Button)this.findViewById(R.id.add_column_button)).setVisibility(View.VISIBLE);
        }
	}
	
	/**
	 * Deep-copies columns by rebuilding each from its map and copying its math, so edits on one
	 * list never change the other.
	 */
	private void copyColumnList(ArrayList from, ArrayList to) {
        ColumnRecord newColumn;
		for (Object obj : from) {
            ColumnRecord column = (ColumnRecord)obj;
        	newColumn = new ColumnRecord(column.toMap());
            to.add(newColumn);
            // Math is copied separately after the column is rebuilt from its map.
            this.copyMath(column.getMathItems(), newColumn.getMathItems());
        }
    }

    /**
     * Rebuilds each math item from its map and appends it to the target list.
     */
    private void copyMath(ArrayList from, ArrayList to) {
		ColumnMath newMath;
		for (Object obj : from) {
            ColumnMath math = (ColumnMath)obj;
            newMath = new ColumnMath(math.toMap());
            to.add(newMath);
        }
    }

    /**
     * Loads each column's math, needed before copying columns for the manager.
     */
    private void loadAllMath() {
        for (Object columnObj : this.columns) {
        	((ColumnRecord)columnObj).loadMath();
        }
	}

	/**
	 * Static entry so listener classes can open a list dialog on this activity.
	 */
	public static void showListDialog(ListDetail detail, int listDialogId) {
		detail.showListDialog(listDialogId);
	}
    
	/**
	 * Builds and shows one dialog per call, unlike Activity's managed dialogs; DELETE_LIST without
	 * the ask preference deletes at once and shows nothing.
	 */
	private void showListDialog(int listDialogId) {
        Dialog dialog;
        View layout;
	        
		switch(listDialogId) {
		    case COPY_FROM:
		    	ListView menuList;
		    	AlertDialog.Builder builder;

		        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        layout = inflater.inflate(R.layout.lists, null);
                LinearLayout topRowLayout = (LinearLayout)layout.findViewById(R.id.listTopRowLayout);
                topRowLayout.setVisibility(View.VISIBLE);
                
                // The top row uses a fixed dark grey whatever the theme colours.
                topRowLayout.setBackgroundColor(Color.parseColor("#333333"));
                topRowLayout.findViewById(R.id.cbLayout).setBackgroundColor(Color.parseColor("#333333"));

                ((TextView)layout.findViewById(R.id.text)).setText("Include Contents");

                ((TextView)layout.findViewById(R.id.text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StringUtils.spToPx(12.0F));
                ((TextView)layout.findViewById(R.id.text)).setTextColor(Color.WHITE);
                ((TextView)layout.findViewById(R.id.text)).setMaxLines(1);
                ((TextView)layout.findViewById(R.id.text)).setEllipsize(TextUtils.TruncateAt.END);
                ((TextView)layout.findViewById(R.id.text)).setHeight(StringUtils.dpToPx(47.0F));
                
                ((CheckBox)layout.findViewById(R.id.checkbox)).setOnClickListener(new ListDetailCheckListener(this));
                
		        // The tree adapter receives the dialog and the current list; the last argument is
		        // passed to it as is.
		        menuList = (ListView)layout.findViewById(R.id.listView);

			    builder = new AlertDialog.Builder(this);
			    builder.setView(layout);
		    	dialog = builder.create();
		    	dialog.setTitle("Copy From Another List");
		    	menuList.setAdapter(new ListTreeAdapter(this, dialog, this.currentList, menuList, 3));
		        break;
		        
		    case PASSCODE:
		    	EditText editText;
		    	
		    	builder = new AlertDialog.Builder(this);
		        inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        	layout = inflater.inflate(R.layout.passcode, null);
	        	// The set/enter path runs when no passcode is set, when one is awaiting
	        	// confirmation, or when changing. For example, no passcode and no pending one
	        	// gives enter_a_passcode; after the first entry pendingPasscode is set and the
	        	// same path asks to re-enter it.
	        	if (this.currentList.getPassword().equals("")
	        	        || this.pendingPasscode != null
	        	        || this.changingPasscode) {
	        	    // Enter/set
	        	    ((TextView)layout.findViewById(R.id.passcode_instructions)).setText(this.currentList.getPassword().equals("")
		              ? this.pendingPasscode == null ? R.string.enter_a_passcode : R.string.reenter_passcode
		              : this.changingPasscode
		                  ? this.pendingPasscode == null ? R.string.enter_a_new_passcode : R.string.reenter_your_new_passcode
		                  : this.pendingPasscode == null ? R.string.enter_your_passcode : R.string.enter_your_old_passcode);
		            
		            editText = ((EditText)layout.findViewById(R.id.passcode));
		            editText.setTextColor(Color.BLACK);

		            // Continue hands the entered text to PasscodeClickListener with false; Cancel
		            // goes to PasscodeResetListener.
		            builder.setView(layout)
			            .setTitle((this.changingPasscode ? "Change" : "Set") + " Passcode")
			            .setCancelable(true)
	            		.setPositiveButton("Continue", new PasscodeClickListener(this, editText, false))
						.setNegativeButton("Cancel", new PasscodeResetListener(this, editText));

			    	dialog = builder.create();
			    	// The focus listener gets the dialog, which exists only after create, so it is
			    	// attached after building.
			    	editText.setOnFocusChangeListener(new PasscodeFocusListener(this, dialog));
		            
				    break;
				}
		    	
	    		// Enter/clear
	        	((TextView)layout.findViewById(R.id.passcode_instructions)).setText(R.string.enter_your_passcode);
	            
	            editText = ((EditText)layout.findViewById(R.id.passcode));
	            editText.setTextColor(Color.BLACK);

	            // With a passcode set and no change in progress, the user enters the current
	            // passcode and chooses Change (true to the same listener class), Turn Off or
	            // Cancel.
	            builder.setView(layout)
		            .setTitle("Enter Passcode")
		            .setCancelable(true)
            		.setPositiveButton("Change", new PasscodeClickListener(this, editText, true))
            		.setNeutralButton("Turn Off",  new PasscodeDisableListener(this, editText))
					.setNegativeButton("Cancel", new PasscodeResetListener(this, editText));
	            
		    	dialog = builder.create();
		    	editText.setOnFocusChangeListener(new PasscodeFocusListener(this, dialog));
		        break;
		        
		    case DELETE_LIST:
		    	// With ask_before_delete_flag set, deletion waits for "Yes"; otherwise it happens
		    	// at once below.
		    	if (AppHelper.getBooleanPref("ask_before_delete_flag")) {
				    builder = new AlertDialog.Builder(this);
			    	builder.setMessage("Delete List?")
			    		.setCancelable(true)
			    		.setPositiveButton("Yes", new ListDeleteListener(this))
			    		.setNegativeButton("No", new DismissListener(this));
				    	dialog = builder.create();
		    	} else {
		    		// The list is marked deleted, the selected list cleared and the activity
		    		// closed without a dialog.
		    		this.currentList.markDeleted();
        			AppHelper.setSelectedList(null);
		            this.finish();
		            StringUtils.showToast("List deleted.", false);
			    	dialog = null;
		    	}
		    	break;
		        
		    default:
		    	dialog = null;
		}
	    
		// dialog stays null for the immediate delete path and for unknown ids, so nothing is shown
		// then.
		if (dialog != null) {
			dialog.show();
		}
	}
	
    /**
     * Attaches tags and this activity as click listener to the buttons, attaches flag toggles to
     * the flag rows, then sets dependent rows from the boxes loadFields already checked.
     */
    private void bindButtons() {
        Button button;

		// Manage columns
        button = (Button)this.findViewById(R.id.manage_button);
	    button.setTag(MANAGE_COLUMNS_TAG);
        button.setOnClickListener(this);

		button = (Button)this.findViewById(R.id.manage_done_button);
	    button.setTag(COLUMNS_DONE_TAG);
        button.setOnClickListener(this);
	    // The done button gets a tag and listener but is hidden.
	    button.setVisibility(View.GONE);

		// Add a column button
		button = (Button)this.findViewById(R.id.add_column_button);
	    StringUtils.setButtonSize(button, 34, 34);
	    button.setTag(ADD_COLUMN_TAG);
	    button.setOnClickListener(this);

        // Save Button
		button = (Button)this.findViewById(R.id.save_button);
	    button.setTag("0");
	    button.setOnClickListener(this);

		// Cancel Button
		button = (Button)this.findViewById(R.id.cancel_button);
	    button.setTag("1");
	    button.setOnClickListener(this);
        
        // Folder Color
        button = (Button)this.findViewById(R.id.FolderColorButton);
	    StringUtils.setButtonSize(button, 38, 38);
        button.setTag("6");
        button.setOnClickListener(this);
        
        // Delete On Check info
        button = (Button)this.findViewById(R.id.delete_checked_info_button);
	    StringUtils.setButtonSize(button, 36, 36);
        button.setTag("9");
        button.setOnClickListener(this);

        // Passcode
        button = (Button)this.findViewById(R.id.passcode_button);
	    StringUtils.setButtonSize(button, 48, 48);
        button.setTag("10");
        button.setOnClickListener(this);

		// Freeze first toggle
		LinearLayout freezeFirstLayout = (LinearLayout)this.findViewById(R.id.freezeFirstLayout);
		// Each flag row takes clicks on the whole row through its own toggle class rather than
		// onClick.
		freezeFirstLayout.setOnClickListener(new FreezeFirstFlagToggle(this));

		// Checkable flag toggle
		LinearLayout checkableLayout = (LinearLayout)this.findViewById(R.id.checkableLayout);
		checkableLayout.setOnClickListener(new CheckableFlagToggle(this));

		// Delete checked flag toggle
		LinearLayout deleteCheckedLayout = (LinearLayout)this.findViewById(R.id.deleteCheckedLayout);
		deleteCheckedLayout.setOnClickListener(new DeleteCheckedFlagToggle(this));
        
        // Total row layout click handling
		LinearLayout totalRowLayout = (LinearLayout)this.findViewById(R.id.totalRowLayout);
		totalRowLayout.setOnClickListener(new TotalRowFlagToggle(this));

        // Total row "freeze" handling
		LinearLayout freezeTotalRowLayout = (LinearLayout)this.findViewById(R.id.freezeTotalRowLayout);
		freezeTotalRowLayout.setOnClickListener(new FreezeTotalRowFlagToggle(this));
		
        // Total checked layout click handling
		LinearLayout totalCheckedLayout = (LinearLayout)this.findViewById(R.id.totalCheckedLayout);
		totalCheckedLayout.setOnClickListener(new TotalCheckedFlagToggle(this));
		
        // Total unchecked layout click handling
		LinearLayout totalUncheckedLayout = (LinearLayout)this.findViewById(R.id.totalUncheckedLayout);
		totalUncheckedLayout.setOnClickListener(new TotalUncheckedFlagToggle(this));
		
		{
			// These states come from loadFields, which must have run before this method.
			boolean checkableChecked = ((CheckBox)this.findViewById(R.id.checkable_flag)).isChecked();
			boolean totalRowChecked = ((CheckBox)this.findViewById(R.id.total_row_flag)).isChecked();

			// Checkable       
			((CheckBox)this.findViewById(R.id.checkable_flag)).setOnCheckedChangeListener(new TotalRowCheckedListener(this));
		    // setRowEnabled unchecks a box when its row is disabled; for example, checkable off
		    // clears delete-on-check even if the list stored "1", and saving then writes "0".
		    this.setRowEnabled(R.id.deleteCheckedLayout, R.id.delete_checked_flag, R.id.delete_checked_text, checkableChecked);
		    this.setRowEnabled(R.id.totalCheckedLayout, R.id.total_checked_flag, R.id.total_checked_text, checkableChecked && totalRowChecked);
		    this.setRowEnabled(R.id.totalUncheckedLayout, R.id.total_unchecked_flag, R.id.total_unchecked_text, checkableChecked && totalRowChecked);

			// Totals      
			((CheckBox)this.findViewById(R.id.total_row_flag)).setOnCheckedChangeListener(new CheckableFlagCheckedListener(this));
		    // The total checked and unchecked rows are enabled only when both the checkable and
		    // total row boxes are on.
		    this.setRowEnabled(R.id.freezeTotalRowLayout, R.id.freeze_total_row_flag, R.id.freeze_total_row_text, totalRowChecked);
		    this.setRowEnabled(R.id.totalCheckedLayout, R.id.total_checked_flag, R.id.total_checked_text, totalRowChecked && checkableChecked);
		    this.setRowEnabled(R.id.totalUncheckedLayout, R.id.total_unchecked_flag, R.id.total_unchecked_text, totalRowChecked && checkableChecked);
		}
    }

	/**
	 * Static entry so the checked-change listeners can enable or disable dependent rows.
	 */
	public static void setRowEnabled(ListDetail detail, int layoutId, int checkBoxId, int textId, boolean isEnabled) {
		detail.setRowEnabled(layoutId, checkBoxId, textId, isEnabled);
	}

    /**
     * Disabling a row clears its box before disabling the row and box, and greys its text;
     * enabling restores the light text colour but leaves the box unchecked.
     */
    private void setRowEnabled(int layoutId, int checkBoxId, int textId, boolean isEnabled) {
        // Values
        if (!isEnabled) {
        	((CheckBox)this.findViewById(checkBoxId)).setChecked(false);
        }
       	this.findViewById(layoutId).setEnabled(isEnabled);
       	this.findViewById(checkBoxId).setEnabled(isEnabled);
           
       	// Text
       	((TextView)this.findViewById(textId)).setTextColor(isEnabled ? AppHelper.lightColor : Color.GRAY);
    }

    //--------------------------------------------------------------------------------
    // Android control lifecycle for action bar management
    //--------------------------------------------------------------------------------
    
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clear the default options menu from the action bar
		menu.clear();
		
		// Inflate one of our options menu layouts
		MenuInflater mi = this.getMenuInflater();
		mi.inflate(R.menu.list_detail_menu, menu);

		// Show/hide the menu items
		if (this.isNewList || this.isDefaultList) {
			// New and default lists cannot be deleted, so Delete is hidden; existing lists hide
			// Copy From instead.
			menu.findItem(R.id.DeleteList).setVisible(false);
		} else {
			menu.findItem(R.id.CopyFrom).setVisible(false);
		}
		return true;
	}
    
    @Override 
	public boolean onOptionsItemSelected (MenuItem item) {
		boolean result;

		switch (item.getItemId()) {
			// Home button for up nav
			case android.R.id.home:
				// The up arrow behaves like the back button and does not save.
				this.onBackPressed();
				result = true;
				break;
				
			// Save List
			case R.id.Save:
				this.saveList();
				result = true;
				break;
				
			// Cancel editing List
			case R.id.Cancel:
				this.finish();
				result = true;
				break;
				
			// Delete List
			case R.id.DeleteList:
				// Delete goes through showListDialog, which may ask for confirmation.
				this.showListDialog(DELETE_LIST);
				result = true;
				break;
				
			// Copy a different list into this one
			case R.id.CopyFrom:
				this.showListDialog(COPY_FROM);
				result = true;
				break;
				
			// Reorder columns / delete columns
			case R.id.ManageColumns:
				// Same path as the manage button in onClick.
				this.openManageColumns();
				result = true;
				break;

			default:
				result = super.onOptionsItemSelected(item);
		}
		
		return result;
    }

	// Other actions
	
	@Override
	protected void onResume() {
        super.onResume();
        
        // The preference takes effect on each resume and overrides orientations set in onCreate
        // and onActivityResult.
        String screenRot = AppHelper.getStringPref("screen_rotation");
        if ("portrait".equals(screenRot)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("landscape".equals(screenRot)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // Any value other than "portrait" or "landscape", including a missing one, leaves
            // orientation to the system.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
	}
}
