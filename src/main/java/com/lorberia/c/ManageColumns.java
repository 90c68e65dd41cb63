package com.lorberia.c;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorberia.R;
import com.lorberia.v.ColumnsListView;

import java.util.ArrayList;

import unnamed.AppHelper;
import unnamed.StringUtils;
import unnamed.ColumnDragListener;
import unnamed.ColumnRecord;
import unnamed.ColumnMath;
import unnamed.IntCallback;
import unnamed.ManageColumnsAdapter;
import unnamed.RowDropListener;
import unnamed.TodoList;

/**
 * Lets the user edit and reorder the selected list's columns. Tapping a row calls back through
 * accept(int), and dropping a dragged row goes to dropListener. Both Save and Cancel return the
 * orientation under "isLandscape".
 */
public class ManageColumns extends ListActivity implements View.OnClickListener, IntCallback {
    private ColumnsListView columnsList;              // custom ListView to allow drag/drop re-ordering
    /**
     * Built at field initialisation with this activity. onCreate hands it to the list view so
     * drops reach this screen.
     */
    private RowDropListener dropListener = new ColumnDragListener(this);
    private TodoList list;                                      // currently selected list

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.manage_columns);
        list = AppHelper.getSelectedList();
        TextView listTitle = (TextView) findViewById(R.id.list_title);
        listTitle.setText(list.getTitle());
        listTitle.setBackgroundColor(AppHelper.darkColor);
        listTitle.setTextColor(AppHelper.lightColor);

// create custom ListView (that allows for re-ordering items by drag-n-drop), tell it what to do
// when an item is dropped in a new place and set some other properties
        columnsList = (ColumnsListView) getListView();
        columnsList.setDropListener(dropListener);
        columnsList.setDivider(new ColorDrawable(AppHelper.darkColor));
        columnsList.setDividerHeight(0);
        columnsList.setRowHeight(StringUtils.dpToPx(57.0F));

        setupButtons();
        // The adapter gets the selected rows themselves, not a copy. So an edit written into one
        // of those ColumnRecord objects shows after invalidateViews().
        setListAdapter(new ManageColumnsAdapter(this, AppHelper.getEditedColumns()));
    }


// when ColumnDetail saved the current column, find the matching column in the selected rows
// and copy AppHelper.getCurrentColumn() into it
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The edited copy is written back only on RESULT_OK, so a cancelled edit leaves the row
        // untouched. The views are redrawn either way.
        if (resultCode == RESULT_OK) {
            // Matching is by getId(), so the write-back does not depend on the row's position.
            ColumnRecord column = findColumn(AppHelper.getEditedColumns(), AppHelper.getCurrentColumn().getId());
            copyColumn(AppHelper.getCurrentColumn(), column);
        }
        getListView().invalidateViews();
    }


    /**
     * Linear search that returns the first column whose id equals id. It returns null for an empty
     * list or when nothing matches.
     */
    private ColumnRecord findColumn(ArrayList<ColumnRecord> columns, String id) {
        ColumnRecord retValue = null;

        for (ColumnRecord row: columns)
            if (row.getId().equals(id)) {
                retValue = row;
                break;
            }

        return retValue;

    }


/** callback with the index of a column row.  Create a new current column, copy the column at
 *  that row into it, tell it to loadMath() and show ColumnDetail which edits it
 */
    @Override
    public void accept(int rowIndex) {
        // Editing works on a copy. The current column is a fresh ColumnRecord filled from the tapped
        // row, and it reaches the row only through onActivityResult. onActivityResult does not
        // check request code 0.
        Intent colIntent = new Intent(this, ColumnDetail.class);
        addColumn();
        copyColumn((ColumnRecord) AppHelper.getEditedColumns().get(rowIndex), AppHelper.getCurrentColumn());
        // Runs after the copy, so it acts on the copied values rather than an empty ColumnRecord.
        AppHelper.getCurrentColumn().loadMath();
        startActivityForResult(colIntent, 0);
    }


// create new column object and make it the current column
    private void addColumn() {
        AppHelper.setCurrentColumn(new ColumnRecord());
    }


/** copy ColumnMath objects/properties from source to target; this is used to initialize the new
 *  add/edit column object
 *
 * @param source source column
 * @param target target column
 */
    private void copyColumn(ColumnRecord source, ColumnRecord target) {
        // Properties go through a map round trip. The math items are cleared first, so copying
        // twice into the same target does not append duplicates.
        target.setFromMap(source.toMap());
        target.getMathItems().clear();
        copyMathItems(source.getMathItems(), target.getMathItems());
    }


/** helper method that actually does the copying
 *
 * @param source    source object (ColumnMath)
 * @param target    target object
 */
    private void copyMathItems(ArrayList<ColumnMath> source, ArrayList<ColumnMath> target) {
        // Each item is rebuilt as a new ColumnMath from its map, so the target never holds the
        // source's ColumnMath objects. Order is kept.
        for (ColumnMath mathItem: source)
            target.add(new ColumnMath(mathItem.toMap()));
    }


    private void setupButtons() {
        Button button = (Button) findViewById(R.id.save_button);
        // The tags "0" and "1" pick save or cancel in onClick. Change them together.
        button.setTag("0");
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.cancel_button);
        button.setTag("1");
        button.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        if (view.getTag().equals("0")) saveAndFinish();
        else if (view.getTag().equals("1")) cancelAndFinish();
    }


    private void saveAndFinish() {
	    Intent data = new Intent();
        // The orientation is sent with both outcomes, so the caller gets it whether the user saved
        // or cancelled.
        data.putExtra("isLandscape", StringUtils.isLandscape());
	    this.setResult(Activity.RESULT_OK, data);
        finish();
    }


    private void cancelAndFinish() {
	    Intent data = new Intent();
        data.putExtra("isLandscape", StringUtils.isLandscape());
	    this.setResult(Activity.RESULT_CANCELED, data);
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.basic_save_cancel_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean retValue = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up acts as Back and sets no result, so the caller sees RESULT_CANCELED without
                // the "isLandscape" extra.
                onBackPressed();
                break;

            case R.id.Save:
                saveAndFinish();
                break;

            case R.id.Cancel:
                cancelAndFinish();
                break;

            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }

        return retValue;
    }


    @Override
    protected void onResume(){
        super.onResume();
        // Reapplied on every resume, so a background change made in Settings shows on return.
        columnsList.setBackgroundColor(AppHelper.darkColor);
        columnsList.setCacheColorHint(AppHelper.darkColor);

        // "portrait" or "landscape" locks the orientation. Any other value, or no value, leaves it
        // to the system. This is checked on each resume so a new setting applies on return.
        if ("portrait".equals(AppHelper.getStringPref("screen_rotation")))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if ("landscape".equals(AppHelper.getStringPref("screen_rotation")))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }


}
