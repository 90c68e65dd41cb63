/*
 * Shows and edits the settings of the column held by AppHelper.getCurrentColumn(): a counter or
 * timestamp option, a custom width, a picklist link and a calculation. onCreate themes the views,
 * sets spinner adapters for the column's type, then calls refreshViews(true, true) to fill
 * everything from the column, and wires the buttons. onClick routes every click by the view's tag.
 * It opens ColCustomWidth, ColPicklist and ColCalculation with request codes 0, 1 and 2, and each
 * return redraws only the detail part. The width, picklist and calculation toggles write to the
 * current column at once. Save also copies the spinner choice into the column's setting before
 * returning RESULT_OK, while cancel returns RESULT_CANCELED.
 */
package com.lorberia.c;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.DatabaseUtils;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorberia.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppHelper;
import unnamed.StringUtils;
import unnamed.ColumnMath;
import unnamed.DatabaseHelper;

/**
 * Acts as its own click listener: onClick tells views apart by their tag, not their id. This class
 * sets only the tags "0" and "1"; every other tag that onClick matches must already be on the
 * view.
 */
public class ColumnDetail extends Activity 
    implements View.OnClickListener {

    /**
     * Container for the settings rows and checkboxes. refreshViews and save look up spinners and
     * checkboxes through it, so it must be assigned before either runs.
     */
    private LinearLayout detailLayout;
        
    //------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.column_detail);

        // The outer layout and scroll view take the theme's dark color. The rows get it in the
        // loop below.
        findViewById(R.id.topLayout).setBackgroundColor(AppHelper.darkColor);
        findViewById(R.id.scrollView).setBackgroundColor(AppHelper.darkColor);
        detailLayout = (LinearLayout)findViewById(R.id.detailLayout);
        
        // The Up arrow is handled in onOptionsItemSelected as a plain back press.
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        
        // apply color theme
        LinearLayout detailLayout = (LinearLayout)findViewById(R.id.detailLayout);    
        // Only direct children that are TextViews, LinearLayouts or RelativeLayouts are themed.
        // EditText is a TextView subclass, so it is skipped to keep its own background. Layouts
        // are passed on to applyThemeColors, which handles their children.
        for (int i=0; i < detailLayout.getChildCount(); i++){               
            View v0 = detailLayout.getChildAt(i);       
            if (v0 instanceof TextView || v0 instanceof LinearLayout || v0 instanceof RelativeLayout) {
                if (v0 instanceof EditText) continue;         
                v0.setBackgroundColor(AppHelper.darkColor);         
                if (v0 instanceof LinearLayout || v0 instanceof RelativeLayout) applyThemeColors((ViewGroup)v0);
            }
        }        
       
        View ctrDiv = detailLayout.findViewById(R.id.SettingCtrDiv);
        View timestampDiv = detailLayout.findViewById(R.id.SettingTimestampDiv);
        // Each divider's drawable follows the theme: a black dark color gets divider_h_black, and
        // any other color gets divider_h_white.
        ctrDiv.setBackgroundResource(AppHelper.darkColor == Color.BLACK ? R.drawable.divider_h_black : R.drawable.divider_h_white);
        timestampDiv.setBackgroundResource(AppHelper.darkColor == Color.BLACK ? R.drawable.divider_h_black : R.drawable.divider_h_white);
        findViewById(R.id.titleDiv).setBackgroundResource(AppHelper.darkColor == Color.BLACK ? R.drawable.divider_h_black : R.drawable.divider_h_white);    
        detailLayout.findViewById(R.id.div_0).setBackgroundResource(AppHelper.darkColor == Color.BLACK ? R.drawable.divider_h_black : R.drawable.divider_h_white);    
        detailLayout.findViewById(R.id.div_1).setBackgroundResource(AppHelper.darkColor == Color.BLACK ? R.drawable.divider_h_black : R.drawable.divider_h_white);       
        detailLayout.findViewById(R.id.div_2).setBackgroundResource(AppHelper.darkColor == Color.BLACK ? R.drawable.divider_h_black : R.drawable.divider_h_white);             
                                    
        // settings section
        LinearLayout ctrSettingLayout = (LinearLayout)detailLayout.findViewById(R.id.SettingCtrLayout);
        LinearLayout timestampSettingLayout = (LinearLayout)detailLayout.findViewById(R.id.SettingTimestampLayout);
        
        // The counter and timestamp settings rows are shown only for columns of those types. The adapter must be set here, before refreshViews selects an entry in it.
        if (AppHelper.getCurrentColumn().getType().equals("counter")) {
            Spinner ctrSpinner = (Spinner)detailLayout.findViewById(R.id.SettingCtrSpinner);
            // The titles shown come from counter_option_title_a. save maps the chosen position
            // into counter_option_value_a, so the two arrays must list the same options in the
            // same order.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.counter_option_title_a, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
            ctrSpinner.setAdapter(adapter);     
            ctrSettingLayout.setVisibility(View.VISIBLE);
            ctrDiv.setVisibility(View.VISIBLE);
        }else{
            // For other column types the row and its divider are hidden. save and refreshViews
            // also skip the counter spinner then, so its adapter is never needed.
            ctrSettingLayout.setVisibility(View.GONE);
            ctrDiv.setVisibility(View.GONE);
        }

        // Same pattern as the counter row, using the timestamp title and value arrays.
        if(AppHelper.getCurrentColumn().getType().equals("timestamp")){
            Spinner timestampSpinner = (Spinner)detailLayout.findViewById(R.id.SettingTimestampSpinner);            
            ArrayAdapter<CharSequence> timestampAdapter = ArrayAdapter.createFromResource(
                this, R.array.timestamp_option_title_a, android.R.layout.simple_spinner_item);
            timestampAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
            timestampSpinner.setAdapter(timestampAdapter);    
            timestampSettingLayout.setVisibility(View.VISIBLE);
            timestampDiv.setVisibility(View.VISIBLE);
        }else{
            timestampSettingLayout.setVisibility(View.GONE);
            timestampDiv.setVisibility(View.GONE);
        }
        
        // The first draw fills both the spinners and the detail rows. Later redraws from
        // onActivityResult and onClick pass false for the spinners so a choice not yet saved is
        // kept.
        refreshViews(true, true);
        setupButtons();        
    }   
    
    //------------------------------------------------------------------------------------------------------------------------------------
    private void refreshViews(boolean settingsOpt, boolean detailOpt){
        // set the type label    
        ((TextView)findViewById(R.id.title)).setTextColor(AppHelper.lightColor);
        ((TextView)findViewById(R.id.title)).setText(AppHelper.getCurrentColumn().getTitle());
        ((TextView)findViewById(R.id.type)).setTextColor(AppHelper.lightColor);
        ((TextView)findViewById(R.id.type)).setText(AppHelper.getCurrentColumn().getTypeTitle());
    
        // settings
        if(settingsOpt){
            // counter settings
            if (AppHelper.getCurrentColumn().getType().equals("counter")){
                // The spinner position is the index of the stored setting within
                // counter_option_value_a, the same array save reads back. For example, a setting
                // equal to that array's third entry selects position 2.
                Spinner ctrSpinner = (Spinner)detailLayout.findViewById(R.id.SettingCtrSpinner);
                String[] ctrValsAry = getResources().getStringArray(R.array.counter_option_value_a);                        
                int indexCtr = StringUtils.indexOf(ctrValsAry, AppHelper.getCurrentColumn().getSetting());
                ctrSpinner.setSelection(indexCtr);
            }
    
            // timestamp settings
            if(AppHelper.getCurrentColumn().getType().equals("timestamp")){
                // Mirrors the counter case: the stored setting is found in
                // timestamp_option_value_a and its index becomes the selected position.
                Spinner timestampSpinner = (Spinner)detailLayout.findViewById(R.id.SettingTimestampSpinner);
                String[] timestampValues = getResources().getStringArray(R.array.timestamp_option_value_a);                        
                int timestampIndex = StringUtils.indexOf(timestampValues, AppHelper.getCurrentColumn().getSetting());
                timestampSpinner.setSelection(timestampIndex);
            }
        }
        
        if (detailOpt){
            // custom width
            TextView width = (TextView)findViewById(R.id.width);
            // A width of "-1" means no custom width. The unchecking branch in onClick writes
            // exactly that value, and orDefault supplies "-1" as the fallback.
            String customWidth = StringUtils.orDefault(AppHelper.getCurrentColumn().getWidth(), "-1");
                
            if (!customWidth.equals("-1")){
                ((CheckBox)detailLayout.findViewById(R.id.custom_width_flag)).setChecked(true);
                    
                // apply tile to pixel of the width size
                BitmapDrawable drawable = new BitmapDrawable (BitmapFactory.decodeResource(getResources(), R.drawable.column_bg_tile));
                // Repeating the tile in both directions makes the bar show the pattern across its
                // whole size rather than a single stretched bitmap.
                drawable.setTileModeXY (Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);        
                // The stored width string is parsed as a whole number of pixels and passed
                // straight to setWidth. For example, "120" draws a bar 120 px wide and 17 dp tall.
                int customWidthInt = Integer.parseInt(AppHelper.getCurrentColumn().getWidth());
                    
                width.setBackgroundDrawable(drawable);   
                width.setHeight(StringUtils.dpToPx(17.0F));
                width.setWidth(customWidthInt);
                width.setVisibility(View.VISIBLE);          
            }else{
                ((CheckBox)detailLayout.findViewById(R.id.custom_width_flag)).setChecked(false);  
                width.setVisibility(View.GONE);
            }
            
            // picklist           
            LinearLayout picklistLayout = (LinearLayout)findViewById(R.id.picklistSummary);            
            // A linked id of "-1" means no picklist, with the same convention as the width.
            String picklistId = StringUtils.orDefault(AppHelper.getCurrentColumn().getLinkedColumnarId(), "-1");
            
            if (!picklistId.equals("-1")){
                ((CheckBox)detailLayout.findViewById(R.id.picklist_flag)).setChecked(true);                
    
                // Two lookups: the list title comes through a subquery from the linked column's
                // list_id, and the column title comes from columnar directly. Rows whose action is
                // 'del' are excluded at both levels. The id is quoted by sqlEscapeString before
                // being placed in the SQL. getFromFirstMap takes "title" from the first row
                // returned.
                String listTitle = StringUtils.getFromFirstMap("title",
                    DatabaseHelper.query("select title from list where list_id = (select list_id from columnar where columnar_id="+DatabaseUtils.sqlEscapeString(picklistId)+" and action<>'del') and action<>'del'"));                
                String colTitle = StringUtils.getFromFirstMap("title", 
                    DatabaseHelper.query("select title from columnar where columnar_id="+DatabaseUtils.sqlEscapeString(picklistId)+" and action<>'del'"));
            
                TextView listTitleLabel = (TextView)picklistLayout.findViewById(R.id.listTitle);                
                TextView colTitleLabel =  (TextView)picklistLayout.findViewById(R.id.colTitle);
                listTitleLabel.setText(listTitle);
                colTitleLabel.setText(colTitle);
                picklistLayout.setVisibility(View.VISIBLE);
            }else{
                ((CheckBox)detailLayout.findViewById(R.id.picklist_flag)).setChecked(false);
                // With no link, the summary is hidden and the checkbox is left unchecked.
                picklistLayout.setVisibility(View.GONE);
                
                // disable picklist checkbox if the column datatype is invalid for picklist
                List<String> columnTypeList = AppHelper.getStringList(R.array.valid_picklist_type_a);
                // With no picklist set and a column type outside valid_picklist_type_a, the row
                // is greyed and the checkbox stops taking clicks. Nothing in this class makes it
                // clickable again.
                if (!columnTypeList.contains(AppHelper.getCurrentColumn().getType())){
                    // The label is greyed against the theme: white text gets DKGRAY, and any other
                    // light color gets LTGRAY.
                    TextView textView = (TextView)detailLayout.findViewById(R.id.picklist_text);
                    int textColor = AppHelper.lightColor == Color.WHITE ? Color.DKGRAY : Color.LTGRAY;
                    textView.setTextColor(textColor);                
                    
                    ((CheckBox)detailLayout.findViewById(R.id.picklist_flag)).setClickable(false);
                }
            }
            
            // calculation
            TextView calculation = (TextView)findViewById(R.id.calculationSummary);
            // A non-empty calculation list means calculation is on. The summary shows the formula.
            if (!AppHelper.getCurrentColumn().getMathItems().isEmpty()){
                ((CheckBox)detailLayout.findViewById(R.id.calculation_flag)).setChecked(true);
                // A non-empty math list is shown as the formula text that
                // AppHelper.buildFormulaText builds from it.
                calculation.setText(AppHelper.buildFormulaText(AppHelper.getCurrentColumn().getMathItems()));
                calculation.setVisibility(View.VISIBLE);
            }else{
                ((CheckBox)detailLayout.findViewById(R.id.calculation_flag)).setChecked(false);
                calculation.setVisibility(View.GONE);
                
                // disable calculation checkbox if the column datatype is invalid for calculation
                List<String> columnTypeList = AppHelper.getStringList(R.array.valid_math_type_a);
                // Same greying as the picklist row, but against valid_math_type_a. The checkbox
                // stops taking clicks, and nothing in this class makes it clickable again.
                if (!columnTypeList.contains(AppHelper.getCurrentColumn().getType())){                    
                    TextView textView = (TextView)detailLayout.findViewById(R.id.calculation_text);
                    int textColor = AppHelper.lightColor == Color.WHITE ? Color.DKGRAY : Color.LTGRAY;
                    textView.setTextColor(textColor);                
                    
                    ((CheckBox)detailLayout.findViewById(R.id.calculation_flag)).setClickable(false);
                }
            }
        }
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request and result codes are not checked. Whatever a sub-screen left on the current
        // column is redrawn, whether it finished with OK or cancel. Only the detail part is
        // redrawn, so the spinners keep their unsaved selection.
        refreshViews(false, true);
    }
        
    //------------------------------------------------------------------------------------------------------------------------------------
    private void setupButtons(){        
        // set tags
        Button saveButton = (Button)findViewById(R.id.save_button);
        // The tags "0" and "1" are the values onClick matches for save and cancel.
        saveButton.setTag("0");
        saveButton.setOnClickListener(this);
                
        Button cancelButton = (Button)findViewById(R.id.cancel_button);
        cancelButton.setTag("1");
        cancelButton.setOnClickListener(this);
        
        // set button size
        Button bt = (Button)findViewById(R.id.custom_width_info_button);         
            // The three info buttons are sized to 36 by 36 through StringUtils.setButtonSize.
            StringUtils.setButtonSize(bt, 36, 36);
            
        bt = (Button)findViewById(R.id.picklist_info_button); 
            StringUtils.setButtonSize(bt, 36, 36);
        
        bt = (Button)findViewById(R.id.calculation_info_button); 
            StringUtils.setButtonSize(bt, 36, 36);                                   
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onClick(View view) {
        // A CheckBox has already toggled when its click reaches here. So in the flag branches,
        // isChecked() true means the user has just checked the box.
        if (view.getTag().equals("0"))
            save();
        else if (view.getTag().equals("1"))
            cancel(); 
        else if (view.getTag().equals("custom_width_info_tag"))
            StringUtils.showDialog(getString(R.string.custom_width_label), getString(R.string.custom_width_info), this);
        else if (view.getTag().equals("picklist_info_tag"))
            StringUtils.showDialog(getString(R.string.picklist_label), getString(R.string.picklist_info), this);
        else if (view.getTag().equals("calculation_info_tag"))
            StringUtils.showDialog(getString(R.string.calculation_label), getString(R.string.calculation_info), this);                                
        else if (view.getTag().equals("custom_width_layout_tag")) // clicked on the layout row
            startActivityForResult(new Intent(this, ColCustomWidth.class), 0);
        else if (view.getTag().equals("custom_width_flag_tag")) // clicked on the checkbox
            if (((CheckBox)view).isChecked())
                startActivityForResult(new Intent(this, ColCustomWidth.class), 0);
            else{ // changed from checked to unchecked. remove the custom width value
                // Writing "-1" clears the width, and the redraw then unchecks the flag and hides
                // the width bar.
                AppHelper.getCurrentColumn().setWidth("-1");
                refreshViews(false, true);
            }
        else if (view.getTag().equals("picklist_layout_tag")){            
            // The row click checks two things in order: first whether the column type allows a
            // picklist, then whether a calculation is already set. Only when both pass is
            // ColPicklist opened.
            List<String> columnTypeList = AppHelper.getStringList(R.array.valid_picklist_type_a);
            if (!columnTypeList.contains(AppHelper.getCurrentColumn().getType()))                
                StringUtils.showDialog(null, getString(R.string.no_picklist), this);
            else if (!AppHelper.getCurrentColumn().getMathItems().isEmpty()) // can't do calculation AND picklist at the same time 
                StringUtils.showDialog(null, getString(R.string.no_picklist_and_calculation), this);
            else                        
                startActivityForResult(new Intent(this, ColPicklist.class), 1);
        }
        else if (view.getTag().equals("picklist_flag_tag")){            
            List<String> columnTypeList = AppHelper.getStringList(R.array.valid_picklist_type_a);
            // The type check applies only when the box has just been checked. Unchecking falls
            // through to the clearing branch whatever the type.
            if (!columnTypeList.contains(AppHelper.getCurrentColumn().getType()) && ((CheckBox)view).isChecked())
                StringUtils.showDialog(null, getString(R.string.no_picklist), this);            
            else if (((CheckBox)view).isChecked()) // clicked on the checkbox
                if (!AppHelper.getCurrentColumn().getMathItems().isEmpty()){ // can't do calculation AND picklist at the same time
                    ((CheckBox)view).setChecked(false);
                    // The box was re-unchecked just above, so a refused check leaves no visible
                    // state change.
                    StringUtils.showDialog(null, getString(R.string.no_picklist_and_calculation), this);                    
                }else            
                    startActivityForResult(new Intent(this, ColPicklist.class), 1);                
            else{ // changed from checked to unchecked. remove the picklist id
                // Unchecking writes "-1" to the linked column id and then redraws.
                AppHelper.getCurrentColumn().setLinkedColumnarId("-1");
                // The redraw hides the picklist summary. If the type is not valid for a picklist,
                // it also greys the row and makes the checkbox unclickable.
                refreshViews(false, true);
            }
        }
        else if (view.getTag().equals("calculation_layout_tag")){
            List<String> columnTypeList = AppHelper.getStringList(R.array.valid_math_type_a);
            // The order mirrors the picklist row: the type is checked first, then an existing
            // picklist link blocks the calculation.
            if (!columnTypeList.contains(AppHelper.getCurrentColumn().getType()))                
                StringUtils.showDialog(null, getString(R.string.no_calculation), this);
            else if (!StringUtils.orDefault(AppHelper.getCurrentColumn().getLinkedColumnarId(), "-1").equals("-1")){ // can't do picklist AND calculation at the same time
                StringUtils.showDialog(null, getString(R.string.no_picklist_and_calculation), this);         
            }else{
                // prepare editedMathItems and copy over the calculation
                AppHelper.setEditedMathItems(new ArrayList(AppHelper.getCurrentColumn().getMathItems().size()));
                copyItems(AppHelper.getCurrentColumn().getMathItems(), AppHelper.getEditedMathItems());
                
                startActivityForResult(new Intent(this, ColCalculation.class), 2);
            }
        }
        else if (view.getTag().equals("calculation_flag_tag")){
            List<String> columnTypeList = AppHelper.getStringList(R.array.valid_math_type_a);        
            // Unlike the picklist flag, the type check here comes first for both states. So with
            // an invalid type the dialog is shown whether the box was just checked or unchecked.
            if (!columnTypeList.contains(AppHelper.getCurrentColumn().getType()))
                StringUtils.showDialog(null, getString(R.string.no_calculation), this);
            else if (((CheckBox)view).isChecked()) // clicked on the checkbox
                if (!StringUtils.orDefault(AppHelper.getCurrentColumn().getLinkedColumnarId(), "-1").equals("-1")){ // can't do picklist AND calculation at the same time
                    ((CheckBox)view).setChecked(false);
                    StringUtils.showDialog(null, getString(R.string.no_picklist_and_calculation), this);
                }else{
                    // prepare editedMathItems and copy over the calculation
                    AppHelper.setEditedMathItems(new ArrayList(AppHelper.getCurrentColumn().getMathItems().size()));
                    // Same preparation as the calculation row click, so the screen opens with the
                    // current calculation copied.
                    copyItems(AppHelper.getCurrentColumn().getMathItems(), AppHelper.getEditedMathItems());
                    
                    startActivityForResult(new Intent(this, ColCalculation.class), 2);
                }
            else{ // changed from checked to unchecked. remove the calculation
                // clear old calculation operands
                AppHelper.getCurrentColumn().getMathItems().clear();
                // The list is emptied in place, so the redraw's isEmpty test sees no calculation,
                // unchecks the flag and hides the summary.
                AppHelper.getCurrentColumn().setMathWasChanged(true);             
                refreshViews(false, true);
            }
        }
    }
    
    /**
     * Raw lists: any element that is not a ColumnMath throws ClassCastException. Only
     * toMap is carried into each new object.
     */
    private void copyItems(ArrayList source, ArrayList target){
        // Items are appended, so the target should be empty for a plain copy. For example, a
        // three-item source added to a fresh list gives three new objects in the same order.
        for (Iterator it = source.iterator(); it.hasNext(); ) {
            // copy the target
            ColumnMath cm = (ColumnMath)it.next();        
            target.add(new ColumnMath(cm.toMap()));
        }
    }
    
    private void cancel(){
        // Only the result code is set here. Changes already written to the current column by the
        // toggles stay on it.
        setResult(RESULT_CANCELED);
        finish();
    }
        
    private void save(){       
        // counter settings  
        if(AppHelper.getCurrentColumn().getType().equals("counter")){
            Spinner ctrSpinner = (Spinner)detailLayout.findViewById(R.id.SettingCtrSpinner);
            String[] ctrValsAry = getResources().getStringArray(R.array.counter_option_value_a);                        
            // The selected position indexes the value array that pairs with the spinner's titles.
            // For example, position 1 stores counter_option_value_a[1] as the column's setting.
            AppHelper.getCurrentColumn().setSetting(ctrValsAry[ctrSpinner.getSelectedItemPosition()]);
        }    
        
        // timestamp settings        
        if(AppHelper.getCurrentColumn().getType().equals("timestamp")){
            Spinner timestampSpinner = (Spinner)detailLayout.findViewById(R.id.SettingTimestampSpinner);
            String[] timestampValues = getResources().getStringArray(R.array.timestamp_option_value_a);                        
            // Same mapping for timestamps, from the spinner position into
            // timestamp_option_value_a.
            AppHelper.getCurrentColumn().setSetting(timestampValues[timestampSpinner.getSelectedItemPosition()]);
        }
        
        // RESULT_OK reports that the setting was copied onto the current column.
        setResult(RESULT_OK);
        finish();
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------
    private void applyThemeColors(ViewGroup vg){
        // Spinners and Buttons keep their own look. CheckBox is a Button subclass, so checkboxes
        // are skipped too. Every other child gets the dark background, and TextViews, including
        // EditTexts at this depth, get the light text color.
        for (int i=0; i < vg.getChildCount(); i++){               
            View v1 = vg.getChildAt(i);
            if (v1 instanceof Spinner || v1 instanceof Button) continue;
            v1.setBackgroundColor(AppHelper.darkColor);
            if (v1 instanceof TextView) ((TextView)v1).setTextColor(AppHelper.lightColor);
            else if (v1 instanceof LinearLayout){
                // The second level of LinearLayouts is handled inline. A LinearLayout found there
                // is passed back to applyThemeColors, so nesting of any depth is covered. Children
                // of a RelativeLayout below the first level are not visited.
                for(int j=0; j<((LinearLayout)v1).getChildCount(); j++){
                    View v2 = ((LinearLayout)v1).getChildAt(j);
                    if (v2 instanceof Spinner || v2 instanceof Button) continue;
                    v2.setBackgroundColor(AppHelper.darkColor);
                    if (v2 instanceof TextView) ((TextView)v2).setTextColor(AppHelper.lightColor);
                    else if (v2 instanceof LinearLayout) applyThemeColors((LinearLayout)v2);
                }
            }
        }
    }
    
        
    //------------------------------------------------------------------------------------------------------------------------------------
    // MENU
    //------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // create ActionBar menu
        MenuInflater inflater = getMenuInflater();
        // The menu supplies the Save and Cancel items handled in onOptionsItemSelected.
        inflater.inflate(R.menu.basic_save_cancel_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {    
        // Items handled here report true, and any other item is passed to the superclass for its
        // answer.
        boolean superReturnVal = true;            
        
        switch(item.getItemId()) 
        {
        // Respond to the action bar's Up/Home button
        case android.R.id.home:
            // Up acts as Back. No result is set there, so the caller receives Activity's default
            // RESULT_CANCELED.
            onBackPressed();
            break;       
        case R.id.Save:
            save();
            break;
        case R.id.Cancel:
            cancel();
            break;
        default:
            superReturnVal = super.onOptionsItemSelected(item);
        }        
        return superReturnVal;        
    }  
    
    //------------------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onResume() {
        // The orientation is re-read on every resume, so a change to the preference takes effect
        // on return. Putting the constant first makes a missing preference fall through to
        // UNSPECIFIED without a null check.
        super.onResume();
        
        // set screen rotation
        if ("portrait".equals(AppHelper.getStringPref("screen_rotation"))){            
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);        
        }else if ("landscape".equals(AppHelper.getStringPref("screen_rotation"))){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
}
