/*
 * Lists the help section titles from help_section_title_a in a themed ListView. A row click goes
 * to InstructionsItemClickListener. The item layout is picked so that the text contrasts with the
 * background. Up acts as Back, and the orientation follows the "screen_rotation" preference on
 * resume.
 */
package com.lorberia.c;

import android.app.ListActivity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.lorberia.R;

import unnamed.AppHelper;
import unnamed.InstructionsItemClickListener;

public class Instructions extends ListActivity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getActionBar().setDisplayHomeAsUpEnabled(true);  
        setContentView(R.layout.instructions);

        // apply color theme
        ((LinearLayout)findViewById(R.id.layout)).setBackgroundColor(AppHelper.darkColor == Color.BLACK ? Color.WHITE : Color.BLACK);        
        // The list itself uses the theme's dark color.
        getListView().setBackgroundColor(AppHelper.darkColor);
        
        // populate instruction index
        setListAdapter(new ArrayAdapter<String>(this, (AppHelper.lightColor == Color.BLACK ? 
        	R.layout.listview_item_black : R.layout.listview_item_white), getResources().getStringArray(R.array.help_section_title_a)));
        
        // assign row click listener
        getListView().setOnItemClickListener(new InstructionsItemClickListener(this));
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
            // Up simply goes back, with no result set.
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
        // Orientation is re-read on each resume. A missing or unknown preference leaves it
        // unspecified.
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
