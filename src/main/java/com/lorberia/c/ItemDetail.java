/*
 * Shows and edits a single item of the selected list as one row per column, each row built by
 * createRow from the column's link and type, with footer buttons, an options menu and dialogs for
 * saving, deleting, picking dates, images, colors and 3-way switch states. Edits collect in the
 * values map, either directly from pickers and dialogs or, at save time, read back from the row
 * widgets by fillColumnValues, which finds each widget because its view id equals its column
 * position. saveItem then inserts or updates the record, renames pending image files to the item's
 * id and removes leftover temp images. onClick dispatches on the string tag set on each view, and
 * selectedPosition plus currentColumn record which row a dialog or picker result applies to, so
 * they must be set before the update helpers that read them run.
 */
package com.lorberia.c;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorberia.R;
import com.lorberia.v.DateTimePicker;
import com.lorberia.v.SizeAdjustingTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import unnamed.ItemDateSetListener;
import unnamed.ImageChoiceListener;
import unnamed.DeleteConfirmListener;
import unnamed.DeleteCancelListener;
import unnamed.DateTimeSetListener;
import unnamed.DateTimeCancelListener;
import unnamed.DateTimeResetListener;
import unnamed.ItemTimeSetListener;
import unnamed.SpinnerTouchListener;
import unnamed.ClearTextTouchListener;
import unnamed.ClearIconTextWatcher;
import unnamed.SaveAndNavigateListener;
import unnamed.DiscardAndNavigateListener;
import unnamed.ItemDetailPaidListener;
import unnamed.FinishItemDetailListener;
import unnamed.NewFileFilter;
import unnamed.TodoList;
import unnamed.ListEntry;
import unnamed.ItemColorAdapter;
import unnamed.ItemColorSpinnerAdapter;
import unnamed.DatabaseHelper;
import unnamed.AppHelper;
import unnamed.StringUtils;
import unnamed.ColumnRecord;
import unnamed.ItemRecord;
import unnamed.ThreeWaySwitchAdapter;

/**
 * Edits one item of the list held in AppHelper. When AppHelper holds no current row it runs
 * in add mode and currentItem stays null until the first save. Pending edits live in values, keyed
 * "column_<number>", plus "color", "text_color", "checked_flag", and "list_id" in add mode.
 */
public class ItemDetail extends Activity implements View.OnClickListener {
    /**
     * Null in add mode until saveItem inserts a new record; many methods branch on it to tell add
     * mode from edit mode.
     */
    private ItemRecord currentItem;
    private TodoList list;
    /**
     * Public static accessors expose private state to code outside the class, such as the listener
     * objects that are handed this activity.
     */
    public static ItemRecord getCurrentItem(ItemDetail instance) {return instance.currentItem;}
    public static TodoList getList(ItemDetail instance) {return instance.list;}
    /**
     * Column records of the list in display order; a row's position in this list is also its
     * widget's view id and its key in spinnerValues.
     */
    private ArrayList columns;
    /**
     * Ids of the list's ItemRecord entries in list order, built only in edit mode; the prev/next
     * buttons and the lineNumber field look up the current item's index in it.
     */
    private Vector itemIds = null;
    private LinearLayout detailLayout;
    /**
     * Maps a row position, as a string, to the raw values behind that row's linked spinner, index
     * for index with the entries the spinner shows.
     */
    private HashMap spinnerValues = new HashMap();
    /**
     * Every value here is cast to String when state is saved, and a key already present wins over
     * the row widget when fillColumnValues runs.
     */
    private HashMap values = new HashMap();
    public static HashMap getValues(ItemDetail instance) {return instance.values;}
    /**
     * When true, prev and next save pending changes without asking; it comes from the SAVE_CHANGES
     * extra, is passed on by navigateItem and is kept across recreation.
     */
    private boolean saveChanges = false;
    /**
     * Check state shown by the menu; it reaches the record only as checked_flag when the item is
     * saved.
     */
    private boolean checked = false;
    /**
     * Column that the next dialog, picker result or button update applies to; set by onClick and
     * by createRow just before it calls an update helper.
     */
    public ColumnRecord currentColumn = null;
    private Spinner colorSpinner;
    /**
     * Position of the row that opened a dialog or picker, or -1 for none; the update helpers use
     * it to find that row's widget when they are passed null.
     */
    private int selectedPosition = -1;
    
    /**
     * Lets outside code, such as the save dialog listeners, switch auto-save on or off for this
     * screen.
     */
    public static void setSaveChanges(ItemDetail instance,boolean flag)
    { instance.saveChanges=flag;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Flattens values into two parallel String arrays that pair keys and data by index;
        // onCreate zips them back in the same order.
        String[] keys = new String[values.keySet().size()];
        String[] data = new String[values.keySet().size()];
        Iterator it = values.keySet().iterator();
        int i = 0;
        while (it.hasNext()) {
          String key=keys[i] = ((String) it.next());
          data[i] = ((String)values.get(key));
          i++;
        }
        
        outState.putStringArray("keyA", keys);
        outState.putStringArray("valueA", data);
        // The row position is saved so an image or dialog result arriving after recreation can
        // still find its column.
        outState.putInt("position", selectedPosition);
        outState.putBoolean("saveChanges", saveChanges);
        // The color spinner index is kept separately because that choice is only copied into
        // values at save time.
        outState.putInt("colorI", colorSpinner.getSelectedItemPosition());
    
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_detail);
        
        Bundle extras = getIntent().getExtras();
        
        // A missing extras bundle means auto-save is off.
        saveChanges = extras == null ? false : extras.getBoolean("SAVE_CHANGES");
        this.list = AppHelper.getSelectedList();
        // Without a selected list nothing can be shown, so the stored selection is cleared, the
        // Things screen is opened, and the return stops the rest of onCreate from running on a
        // null list.
        if (list == null) {
            Intent thingsIntent = new Intent(this, Things.class);
            AppHelper.setCurrentList(null);
            AppHelper.setSelectedList(null);
            startActivity(thingsIntent);
            finish(); return;
        }
        
        // Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        
        // A null current row from AppHelper puts the screen in add mode.
        this.currentItem = AppHelper.getCurrentRow();
        if (currentItem != null) this.checked = currentItem.isChecked();
        
        detailLayout = (LinearLayout) findViewById(R.id.detailLayout);
        ((ScrollView)findViewById(R.id.scrollView)).setBackgroundColor(AppHelper.darkColor);
        
        // columns and itemIds must exist before the saved-state lookup below and before
        // setupButtons and createRow read them.
        loadItems();
        

        // Saved state is restored after loadItems, because currentColumn is looked up in columns. It
        // is restored before the rows are built, because createRow reads values to draw dates,
        // switches and images.
        if (savedInstanceState != null) {
          String[] keys = savedInstanceState.getStringArray("keyA");
          String[] data = savedInstanceState.getStringArray("valueA");
          // Keys and data were written together by onSaveInstanceState, so both arrays have the
          // same length.
          for (int i = 0; i < keys.length; i++) { this.values.put(keys[i], data[i]); 
          }
          selectedPosition = savedInstanceState.getInt("position");
          
          saveChanges = savedInstanceState.getBoolean("saveChanges");
          if (selectedPosition != -1) {
            // currentColumn is rebuilt from the restored position so a picker or camera result
            // delivered after recreation updates the right column.
            currentColumn = ((ColumnRecord)columns.get(selectedPosition));
          }
        }
        
        // setupButtons relies on itemIds, which loadItems built for edit mode.
        setupButtons();
        // Each row is followed by a divider; the widget inside each row gets the loop index as its
        // id.
        for (int i = 0; i < columns.size(); i++) {
            detailLayout.addView(createRow(i));
            detailLayout.addView(AppHelper.createDivider());
        }
        
        detailLayout.addView(createColorSpinner());
        // The saved spinner index overrides the one createColorSpinner picked from the item's
        // color.
        if (savedInstanceState != null) colorSpinner.setSelection(savedInstanceState.getInt("colorI"));
        
        // For a new item, when AppHelper.isModernAndroid reports true, dialog 6 is shown; it
        // cannot be cancelled and its two buttons go to ItemDetailPaidListener and
        // FinishItemDetailListener.
        if (this.currentItem == null && AppHelper.isModernAndroid()) {
            // New Item.
            showDialog(6);
        }
    }
    
    
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // The screen_rotation preference is read on every resume, so a change made on another
        // screen takes effect on return; any value other than portrait or landscape lets the
        // device decide.
        if ("portrait".equals(AppHelper.getStringPref("screen_rotation"))) {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("landscape".equals(AppHelper.getStringPref("screen_rotation"))) {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
    
    private void loadItems() {
        // columns is taken from the list once and reused for every row lookup by position.
        columns = this.list.getColumns();

        // Only ItemRecord entries are collected, so other entry kinds do not shift positions.
        // Example: things [item A, other entry, item B] gives itemIds [A, B], so B shows line
        // number 2 and has no next item.
        if (currentItem != null) {
            itemIds = new Vector();
            ArrayList things = this.list.getThings();
            Iterator it = things.iterator();
            while (it.hasNext()) {
                ListEntry entry = (ListEntry) it.next();
                if (entry instanceof ItemRecord) {
                    ItemRecord item = (ItemRecord) entry;
                    itemIds.add(item.getId());
                }
            }
        }
    }

    public static void saveItem(ItemDetail instance, boolean showToast)
    { instance.saveItem(showToast);
    }
    private void saveItem(boolean showToast) {
        // The mode is fixed before the insert below sets currentItem, so the toast still says
        // added for a new item.
        boolean addMode = currentItem == null; // Else edit mode.
        
        if (addMode) {
            // In add mode list_id is added, then the record is built from a shallow clone of
            // values, so later puts into values do not change the new record's map.
            values.put("list_id", this.list.getId());
            fillColumnValues(values);
            currentItem = new ItemRecord((HashMap)(values.clone()));
            // insert gives currentItem the id that updateImageColumns needs for file names, so the
            // image step has to follow it.
            currentItem.insert(this.list);
        } else {
            fillColumnValues(values);
            // In edit mode the whole values map, with color, text_color and checked_flag filled
            // in, is passed to update.
            currentItem.update(list, values);
        }
        
        // Images are handled after the record is written because their final file names start with
        // the item's id.
        updateImageColumns();
        // Runs after updateImageColumns has renamed each pending image to its final name.
        deleteTempImages();
        if (showToast) StringUtils.showToast("Item " + (addMode ? "added." : "saved."),false);
    }

    /**
     * Applies pending image states to files: -1 deletes '<itemId>_<columnarId>.png' and stores 0,
     * 2 renames the temp 'new_<listId>_<columnarId>.png' to the item's name and stores 1, while 0
     * and 1 need no file work. Example: list 4, columnar id 12 and item 57 turn new_4_12.png into
     * 57_12.png.
     */
    private void updateImageColumns() {
        Iterator it = this.columns.iterator();
        while (it.hasNext()) {
            ColumnRecord columnRecord = (ColumnRecord)it.next();
            
            String value = (String)values.get("column_" + columnRecord.getColumnI());
            
            // Non-image columns and image columns with no entry in values are skipped.
            if (!columnRecord.getType().equals("image") || value == null) continue;
            if (value.equals("-1")) {
                // Delete
                String fileName = currentItem.getId() + "_" + columnRecord.getColumnarId() + ".png";
                File pictureFile = new File (AppHelper.picturesDir, fileName);
                pictureFile.delete();
                // The record's column is rewritten to 0 so it no longer points at a file,
                // replacing the pending -1 that the save stored.
                currentItem.updateValues(this.list, new String[]{"column_" + columnRecord.getColumnI() + "=0"});
            } else if (value.equals("0") || value.equals("1")) {
                // Do nothing.
            } else if (value.equals("2")) {
                // Add new
                 String fileName = "new_" + this.list.getId() + "_" + columnRecord.getColumnarId() + ".png";
                 String newName = currentItem.getId() + "_" + columnRecord.getColumnarId() + ".png";
                 File oldFile = new File (AppHelper.picturesDir, fileName);
                 File newFile = new File (AppHelper.picturesDir, newName);
                 oldFile.renameTo(newFile);
                 // The column becomes 1, replacing the pending 2 that the save stored, so a later
                 // load reads the renamed file.
                 currentItem.updateValues(this.list, new String[]{"column_" + columnRecord.getColumnI() + "=1"});
            }
        }
    }
    
    public static void deleteTempImages (ItemDetail instance)
    {instance.deleteTempImages();
    }
    private void deleteTempImages() {
        // Which files count as temp images is decided by NewFileFilter; listFiles returns null
        // when the directory cannot be listed, hence the check below.
        File[] deleteFiles = AppHelper.picturesDir.listFiles(new NewFileFilter(this));

        if (deleteFiles == null) return;
        for (int i = 0; i < deleteFiles.length; i++) {
            deleteFiles[i].delete();
        }
    }
    
    /**
     * Copies each column's current widget value into the given map under column_<number>, then
     * sets color, text_color and checked_flag. saveItem uses it on values itself and hasChanges on
     * a clone.
     */
    private void fillColumnValues(HashMap values) {
        for (int i = 0; i < this.columns.size(); i++) {
            ColumnRecord columnRecord = (ColumnRecord)this.columns.get(i);
            // Formula columns are never read from their view, and a key already in the map is
            // kept, so values set by dialogs, pickers or restored state win over the widgets.
            boolean skipView = !columnRecord.getMathItems().isEmpty() || values.get("column_" + columnRecord.getColumnI()) != null;
                    
            // Widgets are found by id, which createRow set to the column position i.
            View view = detailLayout.findViewById(i);
            // An empty pick list, whose source column is gone, leaves the stored value as it is.
            if (skipView == false && !(view instanceof Spinner && ((Spinner)view).getSelectedItem() == null)) {
                String value = "";
                // Unlinked columns, and linked ones whose widget is not a Spinner, are read
                // according to the widget's class.
                if (columnRecord.getLinkedColumnarId().equals("-1") || !(view instanceof Spinner)) {
                    if (columnRecord.getType().equals("image")) {
                        // An image column with no entry yet is stored as 0, the no-image state
                        // that updateImageColumns leaves alone.
                        value = "0"; // Initiate empty value.
                    } else if (columnRecord.getType().equals("date") || columnRecord.getType().equals("time") || columnRecord.getType().equals("datetime")) {
                        // Left empty.
                    } else if (view instanceof ToggleButton) {
                        // On or off is decided by comparing the shown text with the on label:
                        // equal gives 1, anything else 0.
                        value = ((ToggleButton)view).getText().equals(((ToggleButton)view).getTextOn()) ? "1" : "0";
                    } else if (view instanceof EditText) {
                        value = ((EditText)view).getText().toString();
                    } else if (view instanceof TextView) {
                        value = ((TextView)view).getText().toString();
                    }
                } else {
                    // For these types the spinner shows formatted text, so the raw value is taken
                    // from spinnerValues at the same position. Example: raw entries ['', 'a', 'b']
                    // with the third entry selected give 'b', whatever text the spinner shows for
                    // it.
                    if (columnRecord.getType().equals("date") || columnRecord.getType().equals("time") || columnRecord.getType().equals("datetime") ||
                        columnRecord.getType().equals("currency")) {
                        // Current value
                        value = ((String[])this.spinnerValues.get(Integer.toString(i)))[((Spinner)view).getSelectedItemPosition()];
                    } else {
                        // Other linked types show their raw values unchanged, so the displayed
                        // text is stored as it is.
                        value = ((Spinner)view).getSelectedItem().toString();
                    }
                }
                values.put("column_" + columnRecord.getColumnI(), value);
            }
        }
        
        // Position 99999 is what createColorSpinner selects when the item's color is not in
        // item_color_rgb_a; that position keeps the item's own color instead of reading the array.
        values.put("color", (colorSpinner.getSelectedItemPosition() == 99999 ? currentItem.getColor()
                             : getResources().getStringArray(R.array.item_color_rgb_a)[ colorSpinner.getSelectedItemPosition()]));
        // Text color is white, 255255255, when AppHelper.getBackgroundColor for the chosen color
        // and the previous text color returns Color.WHITE, and black, 000000000, otherwise.
        values.put("text_color",
                   AppHelper.getBackgroundColor((String)values.get("color"),
                                             currentItem == null ? null : currentItem.getTextColor()) == Color.WHITE ? "255255255" : "000000000");
        values.put("checked_flag", this.checked ? "1" : "0");
    }
    
    /**
     * Fills a clone of values from the widgets so values itself stays unchanged, then compares
     * each string with the record's stored field values. The first mismatch returns true, and a
     * key the record lacks counts as a change because equals against null is false.
     */
    private boolean hasChanges() {
        boolean hasChanges = false;
        HashMap newValues = (HashMap) values.clone();
        fillColumnValues(newValues);
        Set set = newValues.keySet();
        Iterator it = set.iterator();
        String key;
        while (it.hasNext()) {
            key = (String)it.next();
            if (!((String)newValues.get(key)).equals(currentItem.getFieldValues().get(key))) {
                hasChanges = true;
                break;
            }
        }
        return hasChanges;
    }
    
    /**
     * Draws the 3-way switch button of currentColumn from its value 0 to 3; a null button means
     * the one in row selectedPosition. A non-numeric value is drawn as 0, a number outside 0 to 3
     * leaves the background as it was, and the size is then fixed at 13dp square.
     */
    public void updateSwitchButton(Button button) {
        if (button == null) {
            button = (Button)detailLayout.findViewById(selectedPosition);
        }
        
        String value = (String)values.get("column_" + currentColumn.getColumnI());
        if (!StringUtils.isNumeric(value)) {
            value = "0";
        }
        
        switch (Integer.parseInt(value)) {
            case 0: button.setBackgroundResource(R.drawable.ic_menu_more); break;
            case 1: button.setBackgroundResource(R.drawable.way_switch_1); break;
            case 2: button.setBackgroundResource(R.drawable.way_switch_2); break;
            case 3: button.setBackgroundResource(R.drawable.way_switch_3); break;
        }
        button.setMinimumWidth(0);
        button.setMinimumHeight(0);
        button.setHeight(StringUtils.dpToPx(13));
        button.setWidth(StringUtils.dpToPx(13));
    }    
    
    /**
     * Shows the image state of currentColumn: 0 and -1 show the gallery icon and return, 1 loads
     * the saved '<itemId>_<columnarId>.png' and 2 the temp 'new_<listId>_<columnarId>.png'. A
     * value that is not a number or falls outside -1 to 2, such as 3, is treated as 0.
     */
    public void updateImageButton(Button button) {
        if (button == null) {
            button = (Button)detailLayout.findViewById(selectedPosition);
        }
        
        String value = (String)values.get("column_" + currentColumn.getColumnI());
        if (!StringUtils.isNumeric(value) || Integer.parseInt(value) < -1 || Integer.parseInt(value) > 2) {
            value = "0";
        }

        String filePrefix = null;
        switch (Integer.parseInt(value)) {
            case 0: case -1:
                button.setBackgroundResource(R.drawable.ic_menu_gallery); return;
            case 1: filePrefix = currentItem.getId(); break;
            case 2: filePrefix = "new_" + this.list.getId(); break;
        }
        
        String fileName = filePrefix + "_" + currentColumn.getColumnarId() + ".png";
    
        File pictureFile = new File (AppHelper.picturesDir, fileName);
        
        Bitmap bitmapOrg = StringUtils.decodeSampledBitmap(pictureFile, 250);
        
        // If the file cannot be decoded, the state is reset to 0 so the row and a later save treat
        // the column as having no image.
        if (bitmapOrg == null) {
            StringUtils.showToast("Image difficulty. Plz try again.",true);
            button.setBackgroundResource(R.drawable.ic_menu_gallery); 
            values.put("column_" + currentColumn.getColumnI(), "0");
        } else {
            button.setBackgroundDrawable(new BitmapDrawable(bitmapOrg));
        }
    }
    
    /**
     * Writes the formatted date or time of currentColumn into the given view or, for null, the one
     * in row selectedPosition; an empty or missing value shows the prompt Touch to set.
     */
    public void setDisplayText(TextView passedView, String type) {
        TextView view = passedView == null ? (TextView)detailLayout.findViewById(selectedPosition) : passedView;
        
        String value = StringUtils.toStr(values.get("column_" + currentColumn.getColumnI()));
        
        view.setText(value.equals("") ? "Touch to set" : 
                     AppHelper.formatDateValue(value, type, true));
    }
    
    /**
     * Builds the item color spinner and preselects the item's color, or for a new item black or
     * white chosen from AppHelper.darkColor.
     */
    public View createColorSpinner() {
        colorSpinner = new Spinner(this);
        colorSpinner.setPromptId(R.string.item_color);
        ItemColorSpinnerAdapter colorAdapter = new ItemColorSpinnerAdapter(this, colorSpinner);
        colorSpinner.setAdapter(colorAdapter);
        
        String[] itemColorsRgbA = getResources().getStringArray(R.array.item_color_rgb_a);
        String fallbackColor = currentItem == null ? (AppHelper.darkColor == Color.BLACK ? "000000000" : "255255255") : currentItem.getColor();
        int selectedIndex = StringUtils.indexOf(itemColorsRgbA, fallbackColor);
        // A color not found in the array selects 99999, which fillColumnValues reads as keep the
        // item's current color.
        colorSpinner.setSelection(selectedIndex == -1 ? 99999 : selectedIndex);
        
        // SpinnerTouchListener receives this activity and takes over touches on the spinner.
        colorSpinner.setOnTouchListener(new SpinnerTouchListener(this));
        
        return colorSpinner;
    }
    
    /**
     * Builds the row for a column position: a bold title label, then one widget chosen by the
     * column's link and type, with the widget's id set to the position so fillColumnValues and the
     * update helpers can find it. Picker, timestamp, 3-way switch and image rows also seed values
     * with the stored value unless values already holds one from restored state. A type that
     * matches no branch gets only the label.
     */
    public View createRow(int position) {
        ColumnRecord columnRecord = (ColumnRecord)columns.get(position);
        int columnId = Integer.parseInt(columnRecord.getColumnI());
        // Stays null in add mode, which several branches use to leave their widget empty.
        String storedValue = null;
        if (currentItem != null) {
            HashMap itemEntries = currentItem.getFieldValues();
            storedValue = (String) itemEntries.get("column_" + columnRecord.getColumnI());
        }
        // layout_inflater is the value of Context.LAYOUT_INFLATER_SERVICE.
        LinearLayout layout = (LinearLayout) ((LayoutInflater)getSystemService("layout_inflater")).inflate(R.layout.row, null).findViewById(R.id.rowLayout);
        
        layout.setBackgroundColor(AppHelper.darkColor);
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        
        params.setMargins(StringUtils.dpToPx(9), 0, StringUtils.dpToPx(9), 0);
        
        SizeAdjustingTextView textView = new SizeAdjustingTextView(this);
        textView.setLayoutParams(params);
        textView.setHeight(StringUtils.dpToPx(44));
        textView.setWidth(StringUtils.dpToPx(80));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(AppHelper.lightColor);
        textView.setTypeface(null,Typeface.BOLD);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(columnRecord.getTitle());

        // The title is measured with a default Paint; a title wider than 40sp in pixels drops the
        // label to 8sp, otherwise it stays at 11sp.
        Paint textPaint = new Paint();
        float textWidth = textPaint.measureText((String) textView.getText());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, StringUtils.spToPx(textWidth > StringUtils.spToPx(40) ? 8 : 11));
        
        // A lone textarea column gets no label, so its text box can use the whole row.
        if (!(columnRecord.getType().equals("textarea") && columns.size() == 1)) {
            layout.addView(textView);
        }

        // Do the component
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        
        params.setMargins(0, StringUtils.dpToPx(5), StringUtils.dpToPx(3), 0);

        // A linked column gets a spinner whatever its own type, and that check comes before all
        // type branches.
        if (!columnRecord.getLinkedColumnarId().equals("-1")) {
            // Add a spinner if column is related to a Distinct List.
            Spinner spinner = createColumnSpinner(columnRecord, Integer.toString(position));
            spinner.setLayoutParams(params);
            spinner.setId(position);
            // spinnerValues has no entry when the linked column cannot be found, and then no
            // selection is made; a new item selects position 0, the blank entry.
            if (this.spinnerValues.get(Integer.toString(position)) != null) {
                spinner.setSelection(storedValue == null ? 0 : 
                             StringUtils.indexOf((String[])this.spinnerValues.get(Integer.toString(position)), storedValue));
            }
            layout.addView(spinner);
        } else if (!columnRecord.getMathItems().isEmpty() || columnRecord.getType().equals("date") || columnRecord.getType().equals("time") ||
                   columnRecord.getType().equals("datetime") || columnRecord.getType().equals("timestamp") || columnRecord.getType().equals("lineNumber")) {
            String type = columnRecord.getType();
            TextView valueField = new TextView(this);
            valueField.setId(position);
            params.setMargins(0, 0, StringUtils.dpToPx(13), 0);
            valueField.setLayoutParams(params);
            valueField.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            valueField.setHeight(StringUtils.dpToPx(50));
            valueField.setTextSize(TypedValue.COMPLEX_UNIT_PX, StringUtils.spToPx(10));
            valueField.setTextColor(AppHelper.lightColor);
            
            if (!columnRecord.getMathItems().isEmpty()) {
                valueField.setText(AppHelper.buildFormulaText(columnRecord.getMathItems()));
            } else if (columnRecord.getType().equals("lineNumber")) {
                // The line number is the item's 1-based position among the list's items, for
                // example 3 for the third; a new item shows nothing.
                valueField.setText(currentItem == null ? "" : Integer.toString(itemIds.indexOf(currentItem.getId()) + 1));
            } else if (columnRecord.getType().equals("timestamp")) {
                // The timestamp text is formatted from the record's stored value.
                values.put("column_" + columnId, StringUtils.orDefault(values.get("column_" + columnId), storedValue));
                valueField.setText(AppHelper.formatDateValue(storedValue, type, true));
            } else {
                values.put("column_" + columnId, StringUtils.orDefault(values.get("column_" + columnId), storedValue));
                
                valueField.setId(position);
    
                // currentColumn must point at this column before setDisplayText reads it; tag 10
                // routes a tap to the date or time picker in onClick.
                currentColumn = columnRecord;
                setDisplayText(valueField, type);
                valueField.setTag("10");
                valueField.setOnClickListener(this);
            }
            layout.addView(valueField);
        } else if (columnRecord.getType().equals("text") || columnRecord.getType().equals("textarea") || columnRecord.getType().equals("number") ||
                   columnRecord.getType().equals("float") || columnRecord.getType().equals("currency") || columnRecord.getType().equals("phone") ||
                   columnRecord.getType().equals("email") || columnRecord.getType().equals("url") || columnRecord.getType().equals("counter")) {
            // The drawable is a clear icon at the right edge, shown only when there is stored
            // text; the touch listener and the text watcher get the same drawable.
            Drawable drawable = getResources().getDrawable(R.drawable.presence_offline);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            EditText editText = new EditText(this);
            editText.setTextColor(AppHelper.lightColor);
            editText.setCompoundDrawables(null, null,
                    StringUtils.toStr(storedValue).equals("") ? null : drawable, null);
            editText.setOnTouchListener(new ClearTextTouchListener(this, editText, drawable));
            editText.addTextChangedListener(new ClearIconTextWatcher(this, editText, drawable));
            
            // The font size comes from the font_size preference, converted by StringUtils.toSp.
            editText.setTextSize(StringUtils.toSp(AppHelper.getStringPref("font_size")));
            
            editText.setId(position);
            params.setMargins(StringUtils.dpToPx(5), StringUtils.dpToPx(5), StringUtils.dpToPx(5), StringUtils.dpToPx(5));
            editText.setLayoutParams(params);
            editText.setSingleLine(!columnRecord.getType().equals("textarea"));
            if (columnRecord.getType().equals("textarea")) {
                editText.setGravity(Gravity.TOP);
                // A lone textarea gets at least 5 lines, or more when the stored text holds more
                // line breaks; for example 8 newlines give 8 lines.
                if (columns.size() == 1) {
                    editText.setMinLines(Math.max(5, StringUtils.countOccurrences(storedValue, "\n")));
                }
            }
            // Number and counter take signed whole numbers; float and currency also allow a
            // decimal point.
            if (columnRecord.getType().equals("number") || columnRecord.getType().equals("counter")) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            } else if (columnRecord.getType().equals("float")) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            } else if (columnRecord.getType().equals("currency")) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            } else if (columnRecord.getType().equals("phone")) {
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (columnRecord.getType().equals("email")) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else if (columnRecord.getType().equals("url")) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
            }
            
            // Text is filled only in edit mode, so a new item starts empty.
            if (currentItem != null) {
                editText.setText(storedValue);
            }
            
            // A non-empty textarea gets MATCH_PARENT height and its text is set again with the
            // preferred font size.
            if (columnRecord.getType().equals("textarea") && !editText.getText().toString().equals("")) {
                LinearLayout.LayoutParams paramTA = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                
                paramTA.setMargins(StringUtils.dpToPx(5), StringUtils.dpToPx(5), StringUtils.dpToPx(5), StringUtils.dpToPx(5));
                editText.setLayoutParams(paramTA);
                editText.setTextSize(StringUtils.toSp(AppHelper.getStringPref("font_size")));
                editText.setText(storedValue);
            }
            
            layout.addView(editText);
        } else if (columnRecord.getType().equals("switcher")) {
            LinearLayout leftLayout = new LinearLayout(this);
            leftLayout.setLayoutParams(params);
            leftLayout.setGravity(Gravity.CENTER);
            
            ToggleButton button = new ToggleButton(this);
            button.setId(position);

           // Only the stored string 1 turns the switch on; null or any other value leaves it off.
           button.setChecked("1".equals(storedValue));
            
            leftLayout.addView(button);
            layout.addView(leftLayout);
        } else if (columnRecord.getType().equals("3WaySwitch")) {
            // A restored value takes precedence over the stored one for the button drawing below.
            values.put("column_" + columnId, StringUtils.orDefault(values.get("column_" + columnId), storedValue));
            
            LinearLayout.LayoutParams layoutParamsFillParent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            
            LinearLayout rightLayout = new LinearLayout(this);
            rightLayout.setLayoutParams(layoutParamsFillParent);
            rightLayout.setGravity(Gravity.CENTER);
            
            Button button = new Button(this);
            button.setId(position);
            
            // currentColumn is set first because updateSwitchButton reads the value through it.
            this.currentColumn = columnRecord;
            updateSwitchButton(button);
            
            rightLayout.addView(button);
            
            layout.addView(rightLayout);
            
            // Allow onClick(View view) to identify Button click immediately.
            button.setTag("8");
            button.setOnClickListener(this);
            
            // Allow onClick(View view) to identify a row click for the 3-way switch button.
            layout.setTag("7");
            layout.setOnClickListener(this);
        } else if (columnRecord.getType().equals("image")) {
            // A restored image state, such as 2 for a photo taken before recreation, takes
            // precedence over the stored one.
            values.put("column_" + columnId, StringUtils.orDefault(values.get("column_" + columnId), storedValue));
            
            LinearLayout.LayoutParams layoutParamsFillParent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            
            layoutParamsFillParent.setMargins(StringUtils.dpToPx(10), StringUtils.dpToPx(10),
                                              StringUtils.dpToPx(10), StringUtils.dpToPx(10));
            
            LinearLayout rightLayout = new LinearLayout(this);
            rightLayout.setLayoutParams(layoutParamsFillParent);
            rightLayout.setGravity(Gravity.CENTER);
            
            Button button = new Button(this);
            button.setId(position);
            
            // currentColumn is set first because updateImageButton reads the value and columnar id
            // through it.
            this.currentColumn = columnRecord;

            updateImageButton(button);
            
            rightLayout.addView(button);

            layout.addView(rightLayout);
            
            // Allow onClick(View view) to identify Button click immediately.
            button.setTag("9");
            button.setOnClickListener(this);
        }
        return layout;
    }
    
    /**
     * Builds a spinner of the distinct values of the linked column and records the raw values in
     * spinnerValues under positionKey. The first query finds the linked column's number; when that
     * column is gone the spinner is left empty, and fillColumnValues then keeps the stored value.
     */
    private Spinner createColumnSpinner(ColumnRecord columnRecord, String positionKey) {
        Spinner spinner = new Spinner(this);
        if (AppHelper.darkColor == Color.WHITE) spinner.setBackgroundColor(Color.BLACK);
        spinner.setPrompt(columnRecord.getTitle());
        String linkedColumnNumber = "column_i";
        String linkedColumnarId = columnRecord.getLinkedColumnarId();
        String sql = "SELECT " + linkedColumnNumber + " FROM columnar where columnar_id=" + linkedColumnarId + " and action<>'del'";
        linkedColumnNumber = StringUtils.getFromFirstMap("column_i", DatabaseHelper.query(sql));
        String[] spinnerItems = null;
        if (linkedColumnNumber == null) {
            spinnerItems = new String[]{};
        } else {
            // Distinct values come from included, non-deleted items of the linked column's own
            // list, in sort order.
            sql = "SELECT DISTINCT column_" + linkedColumnNumber + " AS value FROM item where list_id = (select list_id from columnar where " +
                "columnar_id='" + linkedColumnarId + "' and action<>'del')" + " and included_flag=1 and action<>'del' order by sort_order";
            Vector distinctEntries = StringUtils.extractColumn(DatabaseHelper.query(sql), "value");
            // A blank first entry lets the field be cleared; the raw array stored next keeps it,
            // so both arrays share positions. Example: distinct values red and blue give ['',
            // 'red', 'blue'], and a stored blue selects position 2.
            distinctEntries.insertElementAt("", 0);
            spinnerItems = StringUtils.toArray(distinctEntries);
            this.spinnerValues.put(positionKey, spinnerItems);

            // Dates, times and currency are shown formatted, while spinnerValues keeps the raw
            // strings that get saved.
            if (columnRecord.getType().equals("date") || columnRecord.getType().equals("time") || columnRecord.getType().equals("datetime") ||
                columnRecord.getType().equals("currency")) {
                Vector formattedEntries = new Vector(distinctEntries.size());
                for (Iterator it = distinctEntries.iterator(); it.hasNext();) {
                    String entry = (String) it.next();
                    if (columnRecord.getType().equals("date") || columnRecord.getType().equals("time") || columnRecord.getType().equals("datetime")) {
                        entry = AppHelper.formatDateValue(entry, columnRecord.getType(), false);
                    } else if (columnRecord.getType().equals("currency")) {
                        entry = AppHelper.formatCurrency(entry);
                    }
                    formattedEntries.add(entry);
                }
                spinnerItems = StringUtils.toArray(formattedEntries);
            }
        }
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, spinnerItems);
        adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        spinner.setAdapter(adapter);
        return spinner;
    }
    
    /**
     * Routes each click by the view's string tag: 1 and 6 are previous and next, 2 save, 3 save
     * and new, 5 cancel, 7 and 8 the 3-way switch, 9 an image and 10 a date or time field. Row
     * widgets carry their position as id, which becomes selectedPosition and picks currentColumn
     * before a dialog opens.
     */
    @Override
    public void onClick(View view) {
        if (view.getTag().equals("1")) {
            // With unsaved changes, auto-save saves silently; otherwise dialog 3 asks, its
            // listeners take over the navigation, and this click ends here.
            if (hasChanges()) {
                if (saveChanges) {
                    saveItem(false);
                } else {
                    showDialog(3);
                    return;
                }
            }
            navigateItem(true);
        } else if (view.getTag().equals("6")) {
            // Same flow as previous, with dialog 4 for the next item.
            if (hasChanges()) {
                if (saveChanges) {
                    saveItem(false);
                } else {
                    showDialog(4);
                    return;
                }
            }
            navigateItem(false);
        } else if (view.getTag().equals("2")) {
            // Save button.
            saveItem(true);
            
            finish();
        } else if (view.getTag().equals("3")) {
            // Save & New button.
            saveItem(false);
            // FLAG_ACTIVITY_CLEAR_TOP and a null current row open a fresh add-mode screen for the
            // same list.
            Intent detailIntent = new Intent(this, ItemDetail.class);
            detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Avoid stacking up activities.
            AppHelper.setSelectedList(list);
            AppHelper.setCurrentRow(null);
            startActivity(detailIntent);
            finish();
        } else if (view.getTag().equals("5")) {
            // Cancel button.
            deleteTempImages();
            
            finish();
        } else if (view.getTag().equals("8")) {
            // 3-Way Switch click
            selectedPosition = view.getId();
            currentColumn = ((ColumnRecord)columns.get(selectedPosition));
            showDialog(1);
        } else if (view.getTag().equals("7")) {
            // Whole row is clicked; the 3-way switch button inside it carries the position.
            selectedPosition = view.findViewWithTag("8").getId();
            
            currentColumn = ((ColumnRecord)columns.get(selectedPosition));
            showDialog(1);
        } else if (view.getTag().equals("9")) {
            // Image button.
            selectedPosition = view.getId();
            currentColumn = ((ColumnRecord)columns.get(selectedPosition));
            // The image dialog offers delete only when the column already holds an image.
            showChoiceDialog(2);
        } else if (view.getTag().equals("10")) {
            // Date or Time button.
            selectedPosition = view.getId();
            currentColumn = ((ColumnRecord)columns.get(selectedPosition));
            // Datetime columns use the combined picker dialog; date and time use the platform
            // pickers below.
            if (currentColumn.getType().equals("datetime")) {
                showDateTimeDialog();
            } else {
                // A new item, or a value that AppHelper.parseDateTime cannot turn into a Calendar,
                // opens the picker at the current time.
                Calendar currentDate = currentItem == null ? null :
                    AppHelper.parseDateTime((String)values.get("column_" + currentColumn.getColumnI()));
                if (currentDate == null) {
                    currentDate = Calendar.getInstance();
                }
                
                if (currentColumn.getType().equals("date")) {
                    DatePickerDialog dateDialog = new DatePickerDialog(this, this.dateListener, 
                            currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), 
                            currentDate.get(Calendar.DAY_OF_MONTH));
                    dateDialog.show();
                } else {
                    TimePickerDialog timeDialog = new TimePickerDialog(this, this.timeListener, 
                            currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false);
                    timeDialog.show();
                }
            }
        }
    }
    
    /**
     * previous tells the answer listeners which way to navigate: true for dialog 3 (prev), false
     * for dialog 4 (next).
     */
    private AlertDialog createSaveDialog(boolean previous) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Save Changes?")
               .setCancelable(true)
               .setPositiveButton("Yes", new SaveAndNavigateListener(this,previous))
               .setNegativeButton("No", new DiscardAndNavigateListener(this,previous));
        return builder.create();
    }

    /**
     * Picker results go to these listeners, which hold this activity and so can update values and
     * the row.
     */
    private DatePickerDialog.OnDateSetListener dateListener = new ItemDateSetListener(this);

    private TimePickerDialog.OnTimeSetListener timeListener = new ItemTimeSetListener(this);

    /**
     * showDialog calls this once per id and reuses the dialog afterwards. Ids 3 and 4 ask whether
     * to save before going to the previous or next item, 0 and 1 show a list for item color or
     * 3-way switch state, and 6 is built from string resources and cannot be cancelled.
     */
    @Override
    protected Dialog onCreateDialog(int dialogID) {
        AlertDialog dialog = null;
        AlertDialog.Builder builder;
        switch (dialogID) {
            case 3:
                dialog = createSaveDialog(true); break;
            case 4:
                dialog = createSaveDialog(false); break;
            case 0: case 1:
                View listBox = ((LayoutInflater)getSystemService("layout_inflater")).inflate(R.layout.folder_colors, null);
                ListView colorListView = (ListView) listBox.findViewById(R.id.listView);
                builder = new AlertDialog.Builder(this);
                builder.setView(listBox);
                dialog = builder.create();
                
                if (dialogID == 0) {
                    dialog.setTitle("Item Color");
                    colorListView.setAdapter(new ItemColorAdapter(this, dialog, colorSpinner, colorListView));
                } else {
                    dialog.setTitle("3-Way Switch");
                    // The adapter receives the live values map, not a copy.
                    colorListView.setAdapter(new ThreeWaySwitchAdapter(this, dialog, values, colorListView));
                }
                break;
            case 6:
                builder = new AlertDialog.Builder(this);
                
                builder.setTitle(R.string.lite_limit_reached_title)
                .setMessage(R.string.lite_limit_reached_body)
                .setPositiveButton("Google Play", new ItemDetailPaidListener(this))
                .setNegativeButton("Cancel", new FinishItemDetailListener(this));
                dialog = builder.create();
            
                dialog.setCancelable(false);
                break;
        }
        
        return dialog;
    }
    
    /**
     * Builds and shows a dialog that is not managed by showDialog: 2 lists image actions for
     * currentColumn, 5 deletes the item. Delete Photo is offered only when the value is not empty,
     * -1 or 0, that is when the column holds an image.
     */
    private void showChoiceDialog(int choiceID) {
        AlertDialog dialogBox = null;
        
        AlertDialog.Builder builder;
        switch (choiceID) {
            case 2:
                boolean empty = false;
                CharSequence[] choicesWithoutDelete = {"Take Photo", "Choose Existing Photo"};
                CharSequence[] choices = {"Delete Photo", "Take Photo", "Choose Existing Photo"};
                
                String value = StringUtils.toStr(values.get("column_" + currentColumn.getColumnI()));
                
                if (value.equals("") || value.equals("-1") || value.equals("0")) {
                    empty = true;
                }
                builder = new AlertDialog.Builder(this);
                
                builder.setTitle("Image")
                    .setItems(empty ? choicesWithoutDelete : choices, new ImageChoiceListener(this, empty));
                dialogBox = builder.create();
                
                break;
            case 5:
                // Without the ask_before_delete_flag preference the item is marked deleted at once
                // and the screen closes without a dialog.
                if (AppHelper.getBooleanPref("ask_before_delete_flag")) {
                    builder = new AlertDialog.Builder(this);
                    builder.setMessage("Delete Item?")
                           .setCancelable(true)
                           .setPositiveButton("Yes", new DeleteConfirmListener(this))
                           .setNegativeButton("No", new DeleteCancelListener(this));
    
                    dialogBox = builder.create();
                } else {
                    currentItem.markDeleted();
                    finish();
                    StringUtils.showToast("Item deleted.",false);
                }
                break;
        }
        if (dialogBox != null) {
            dialogBox.show();
        }
    }
    
    /**
     * Tags the footer buttons for onClick. In add mode the prev and next layouts are removed; in
     * edit mode the first item gets a disabled prev arrow and the last a disabled next arrow, for
     * example with three items the one at index 2 has no next.
     */
    private void setupButtons() {
        LinearLayout footer = (LinearLayout) findViewById(R.id.ToolBarBottom);
        
        Button prevButton = (Button) findViewById(R.id.prev_button);
        StringUtils.setButtonSize(prevButton,40,40);
        prevButton.setTag("1");
        prevButton.setOnClickListener(this);
        if (currentItem == null) {
            footer.removeView(findViewById(R.id.prev_layout));
        } else if (itemIds.indexOf(currentItem.getId()) == 0) {
            prevButton.setEnabled(false);
            prevButton.setBackgroundResource(R.drawable.left_arrow_disabled);
        } else {
            prevButton.setBackgroundResource(R.drawable.left_arrow);
        }

        ((Button) findViewById(R.id.save_button)).setTag("2");
        ((Button) findViewById(R.id.save_button)).setOnClickListener(this);
        ((Button) findViewById(R.id.save_and_new_button)).setTag("3");
        ((Button) findViewById(R.id.save_and_new_button)).setOnClickListener(this);  
        ((Button) findViewById(R.id.cancel_button)).setTag("5");
        ((Button) findViewById(R.id.cancel_button)).setOnClickListener(this);

        Button nextButton = (Button) findViewById(R.id.next_button);
        StringUtils.setButtonSize(nextButton,40,40);
        nextButton.setTag("6");
        nextButton.setOnClickListener(this);
        
        if (currentItem == null) {
            footer.removeView(findViewById(R.id.next_layout));
        } else if (itemIds.indexOf(currentItem.getId()) == itemIds.size() - 1) {
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.drawable.right_arrow_disabled);
        } else {
            nextButton.setBackgroundResource(R.drawable.right_arrow);
        }
    }
    
    /**
     * The menu is cleared and inflated on each call so the check title follows checked.
     * Check/uncheck is shown only when the list's checkable flag is 1, and delete is hidden for a
     * new item.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.item_detail_menu, menu);
        
        MenuItem checkUncheck = menu.findItem(R.id.CheckUncheck);
        if ("1".equals(list.getCheckableFlag())) {
            checkUncheck.setTitle(checked ? R.string.uncheck : R.string.check); 
        } else {
            checkUncheck.setVisible(false);
        }
        
        if (currentItem == null) {
            // New item
            menu.findItem(R.id.DeleteItem).setVisible(false);
        }
        
        return true;
    } 

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        
        switch (item.getItemId()) {
            // The Up button behaves like Back.
            case android.R.id.home:
                this.onBackPressed();
                break;
            case R.id.Save:
                saveItem(true);
                finish();
                break;
            case R.id.Cancel:
                deleteTempImages();
                finish();
                break;
            case R.id.DeleteItem:
                showChoiceDialog(5);
                break;
            case R.id.SavePlus:
                // Same as the Save & New button: save without a toast, then reopen this screen
                // empty for the same list.
                saveItem(false);
                Intent detailIntent = new Intent(this, ItemDetail.class);
                detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Avoid stacking up activities.
                AppHelper.setSelectedList(list);
                AppHelper.setCurrentRow(null);
                startActivity(detailIntent);
                finish();
                break;
            case R.id.CheckUncheck:
                // Only the screen's flag is toggled. It is written, as checked_flag, when the item
                // is saved.
                checked = !checked;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        
        return result;
    }
    
    public static void navigateItem(ItemDetail instance,boolean previous)
    {instance.navigateItem(previous);
    }
    /**
     * Opens the item one step back or forward in itemIds and passes on saveChanges so the next
     * screen keeps the auto-save choice. onClick reaches it only after any changes were saved or
     * when there were none.
     */
    private void navigateItem(boolean previous) {
        String newId = (String)(itemIds.elementAt(itemIds.indexOf(currentItem.getId()) + (previous ? -1 : 1)));
        Intent detailIntent = new Intent(this, ItemDetail.class);
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Avoid stacking up activities.
        AppHelper.setSelectedList(list);
        AppHelper.setCurrentRow(list.getItem(newId));
        detailIntent.putExtra("SAVE_CHANGES", saveChanges);
        startActivity(detailIntent);
        
        finish();
    }
    
    /**
     * Needs mounted external storage. Makes sure the temp file 'new_<listId>_<columnarId>.png'
     * exists, then either asks a camera app to write into it with request 0 or opens a content
     * picker for any image with request 1, whose result onActivityResult copies there.
     */
    public void launchImagePicker(boolean launchCamera) {
        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            String fileName = "new_" + this.list.getId() + "_" + currentColumn.getColumnarId() + ".png";

            File imageFile = new File (AppHelper.picturesDir,fileName);
            try {
                if (!imageFile.exists()) {
                    imageFile.getParentFile().mkdirs();
                    imageFile.createNewFile();
                }
            } catch(IOException e) {
                StringUtils.showMessage("could not create imageFile",this);
                Log.e("image", "Could not create imageFile", e);
            }
            
            Uri uriSavedImage = Uri.fromFile(imageFile);
            
            if (launchCamera) {
                Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
                startActivityForResult(imageIntent, 0);
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
            }
        } else {
            // Without mounted storage only a message with the current state is shown and no picker
            // opens.
            String msg = "External Storeage (SD Card) is required.\n\nCurrent state: " + state;
            (
            new AlertDialog.Builder(this)
                .setMessage(msg)
                .setCancelable(true)
                .create()
            )
                .show();
        }
    }    
    
    /**
     * Both request codes end with state 2 and a redraw of the row's button through
     * selectedPosition, which is why the position survives recreation in onSaveInstanceState.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {  
        // RESULT_OK = -1.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            values.put("column_" + currentColumn.getColumnI(), "2");
            updateImageButton(null);
            
        } else if (requestCode == 1 && resultCode == RESULT_OK) {  
            // The picked content Uri is turned into a file path through MediaStore, or its own
            // path when that lookup gives nothing.
            Uri selectedImage = imageReturnedIntent.getData();
            
            String realPath = getRealPathFromUri(selectedImage);
            
            if (realPath == null) {
                realPath = selectedImage.getPath();
            }
            
            String newFileName = "new_" + this.list.getId() + "_" + currentColumn.getColumnarId() + ".png";
        
            File oldPictureFile = new File (realPath);
            File newPictureFile = new File (AppHelper.picturesDir,newFileName);
            
            // The picked file is copied whole to the temp name by a channel transfer; an error
            // only writes a log line, and updateImageButton then resets the state to 0 if the file
            // cannot be decoded.
            try {
                FileInputStream fis = new FileInputStream(oldPictureFile);
                
                FileChannel src = fis.getChannel();
                FileOutputStream fos = new FileOutputStream(newPictureFile);
                
                FileChannel dest= fos.getChannel();
                dest.transferFrom(src, 0, src.size());
                
                fis.close();
                src.close();
                fos.close();
                dest.close();
            } catch (Exception ex) {
                Log.e("image", "error=" + ex.getMessage());
            }
            
            values.put("column_" + currentColumn.getColumnI(), "2");
            updateImageButton(null);
            
        }
    }
    
    /**
     * Returns the file path stored for a content Uri in the MediaStore DATA column, or null if the
     * query gives no cursor, no DATA column or no row.
     */
    public String getRealPathFromUri(Uri contentUri) {
      String[] projection = { MediaStore.Images.Media.DATA };
      Cursor cursor = managedQuery(contentUri, projection, null, null, null);
      if(cursor != null){
      int columnIndex = cursor
      .getColumnIndex(MediaStore.Images.Media.DATA);
      if (columnIndex < 0 || !cursor.moveToFirst()) return null;
      return cursor.getString(columnIndex);
      }
      else return null;
    }    
    
    /**
     * Shows a custom dialog with a combined date and time picker for currentColumn; the set,
     * cancel and reset buttons each get a listener holding this activity and, where they need it,
     * the picker or the dialog.
     */
    private void showDateTimeDialog() {
        final Dialog dialog = new Dialog(this);

        RelativeLayout dialogLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.date_time_dialog, null);
        final DateTimePicker dateTimePicker = (DateTimePicker)dialogLayout.findViewById(R.id.DateTimePicker);
        
        String timeFormat = android.provider.Settings.System.getString(getContentResolver(), android.provider.Settings.System.TIME_12_24);
        // A missing setting or 12 means 12-hour; any other value, such as 24, shows a 24-hour
        // picker.
        boolean is24HourFormat = !(timeFormat == null || timeFormat.equals("12"));
        
        String datetime = StringUtils.toStr(values.get("column_" + currentColumn.getColumnI()));
        // An empty value leaves the picker at its own default; a value that cannot be parsed moves
        // it to now.
        if (!datetime.equals("")) {
                Calendar calendar = AppHelper.parseDateTime(datetime);
                if (calendar == null) {
                    calendar = Calendar.getInstance();
                }
                
                dateTimePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dateTimePicker.updateTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        }
        
        ((Button)dialogLayout.findViewById(R.id.SetDateTime))
            .setOnClickListener(new DateTimeSetListener(this, dateTimePicker, dialog));
        ((Button)dialogLayout.findViewById(R.id.CancelDialog))
            .setOnClickListener(new DateTimeCancelListener(this, dialog));
        ((Button)dialogLayout.findViewById(R.id.ResetDateTime))
            .setOnClickListener(new DateTimeResetListener(this, dateTimePicker));
        
        dateTimePicker.setIs24HourView(is24HourFormat);
    
        // The title feature has to be requested before setContentView, so this order must stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogLayout);
        
        dialog.show();
    }
}
