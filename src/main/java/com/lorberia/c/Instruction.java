/*
 * Shows one help section, chosen by the "position" extra. That position indexes both
 * help_section_title_a and help_section_text_a, so the two arrays must list the sections in the
 * same order. The previous arrow is disabled on the first section and the next arrow on the last.
 * prevNext opens the neighbouring section as a new Instruction with position plus or minus one. Up
 * acts as Back, and orientation follows the "screen_rotation" preference on resume.
 */
package com.lorberia.c;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorberia.R;

import unnamed.AppHelper;
import unnamed.StringUtils;

public class Instruction extends Activity {
	
	/**
	 * Index of the section on screen. prevNext steps from it.
	 */
	private int position;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getActionBar().setDisplayHomeAsUpEnabled(true);  
        setContentView(R.layout.instruction);

        // get the extras, load string arrays
        Bundle bundle = getIntent().getExtras();         
        // The position must be a valid index into both arrays, or the lookups below throw.
        position = bundle.getInt("position"); 
        
        String[] helpSectionTextArray = getResources().getStringArray(R.array.help_section_text_a);
        String[] helpSectionTitleArray = getResources().getStringArray(R.array.help_section_title_a);
        
        // apply color theme
        findViewById(R.id.layout).setBackgroundColor(AppHelper.darkColor);       
                
        // display content
        TextView tv = (TextView)findViewById(R.id.help_section_title);
        tv.setTextColor(AppHelper.lightColor);
        tv.setText(helpSectionTitleArray[position]);
        
        tv = (TextView)findViewById(R.id.instruction);
        tv.setTextColor(AppHelper.lightColor);
        tv.setText(helpSectionTextArray[position]);
        
        // disable previous button if we are at beginning, so on for next button
        if (position == 0){
        	((Button)findViewById(R.id.prev_button)).setEnabled(false);
        	((Button)findViewById(R.id.prev_button)).setBackgroundResource(R.drawable.left_arrow_disabled);
        	StringUtils.setButtonSize((Button)findViewById(R.id.prev_button), 40, 40);
        }
        // The last index is the text array's length minus one. For example, with 6 sections,
        // position 5 disables the next arrow.
        if (position == helpSectionTextArray.length - 1){
        	((Button)findViewById(R.id.next_button)).setEnabled(false);
        	((Button)findViewById(R.id.next_button)).setBackgroundResource(R.drawable.right_arrow_disabled);
        	StringUtils.setButtonSize((Button)findViewById(R.id.next_button), 40, 40);
        }
    }
	
	// MENU
    //------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {    
        boolean superReturnVal = true;            
        
        switch(item.getItemId()) 
        {
        // Respond to the action bar's Up/Home button
        case android.R.id.home:
            onBackPressed();
            break;  
        default:
            superReturnVal = super.onOptionsItemSelected(item);
        }        
        return superReturnVal;        
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onResume() {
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
    
    public void prevNext(View target){    	
    	// Any view other than the previous button counts as next. The end arrows are disabled, so
    	// the step stays within the arrays.
    	int posAdjust = target.getId() == R.id.prev_button ? -1 : 1;
    	int nextPos = position + posAdjust;
    	
    	Intent i = new Intent(this, Instruction.class);
    	// FLAG_ACTIVITY_CLEAR_TOP makes Android reuse the Instruction already in the task and
    	// clear anything above it, rather than stacking a new screen on each step.
    	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	i.putExtra("position",	nextPos);
    	startActivity(i);
    }
}
