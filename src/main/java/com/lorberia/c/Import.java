/*
 * Receives a shared file or content Uri, reads it as text line by line, and cuts off everything
 * from the settings marker onward. It then shows what is left as a preview. The trimmed text goes
 * to ImportCreateListListener on the save button, while the cancel button gets ImportSkipListener.
 * onCreateDialog builds the lite-limit dialog for id 0, and every other id gives null. Up acts as
 * Back, and the orientation follows the "screen_rotation" preference on resume.
 */
package com.lorberia.c;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.lorberia.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import unnamed.AppHelper;
import unnamed.ImportCreateListListener;
import unnamed.ImportDismissListener;
import unnamed.ImportPaidVersionListener;
import unnamed.ImportSkipListener;

public class Import extends Activity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
				
        // load	  
    	String importStr = "";
        try{
	    	// Only the content and file schemes are read; any other scheme leaves the text empty.
	    	// Any exception in the block, for instance from a missing scheme or a Uri that cannot
	    	// be opened, is logged. Whatever was read before the failure is kept.
	    	if (getIntent().getScheme().equals(ContentResolver.SCHEME_CONTENT) || getIntent().getScheme().equals("file")) {
	    	    InputStream inputStream = getContentResolver().openInputStream(getIntent().getData());
	    	    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
	    	    String line = null;
	    	    while ((line = reader.readLine()) != null) {
	    	    	// Each line gets "\n" appended, so the lines "a" and "b" become "a\nb\n",
	    	    	// whatever line endings the file used.
	    	    	importStr += line + "\n";
	    	    }
	    	    reader.close();
	    	}
        }catch(Exception e){Log.e("import", "Import error=" + e.getMessage());}
        
        // strip off any app settings        
        int i = importStr.indexOf("<listmasterListSettings>");
        // The marker and everything after it are dropped. For example, a marker found at index 40
        // keeps characters 0 to 39. Without the marker, the whole text is kept.
        if (i != -1) importStr = importStr.substring(0, i);
        
        // display the imported copy
        setContentView(R.layout.importer); 
        // Theme colors are applied after setContentView, because the views do not exist before it.
        findViewById(R.id.layout).setBackgroundColor(AppHelper.darkColor);
        ((TextView)findViewById(R.id.title)).setTextColor(AppHelper.lightColor);
        ((TextView)findViewById(R.id.preview)).setTextColor(AppHelper.lightColor);
        ((TextView)findViewById(R.id.preview)).setText(importStr);
        
        // assign button click listeners
        ((Button)findViewById(R.id.save_button)).setOnClickListener(new ImportCreateListListener(this, importStr));
        ((Button)findViewById(R.id.cancel_button)).setOnClickListener(new ImportSkipListener(this));
    }  
	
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
    // DIALOG
    //------------------------------------------------------------------------------------------------------------------------------------
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        AlertDialog.Builder builder;
        switch(id) {
        // The dialog cannot be cancelled by back or an outside tap, so one of its two buttons must
        // be used. Their listeners receive this activity.
        case 0: // lite mode limit reached
            builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.lite_limit_reached_title).setMessage(R.string.lite_limit_reached_body)
            .setPositiveButton("Google Play", new ImportPaidVersionListener(this))
            .setNegativeButton("Cancel", new ImportDismissListener(this));
            dialog = builder.create();
            dialog.setCancelable(false);
            break;
        default:
            // A null dialog for unknown ids leaves the default behavior to the framework.
            dialog = null;
        }
        return dialog;
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onResume() {
        // Same orientation rule as the other screens: portrait, landscape, otherwise unspecified.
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
