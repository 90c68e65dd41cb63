/*
 * Shows every column that has the same type as the current column, together with its list's title,
 * for picking. The rows come from one database query and are handed to a PicklistAdapter together
 * with the list view. Columns marked 'del', columns of lists marked 'del', and columns whose list
 * has a non-empty password are left out; rows are ordered by list title, then column title.
 */
package com.lorberia.c;

import android.app.ListActivity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import com.lorberia.R;

import java.util.ArrayList;

import unnamed.AppHelper;
import unnamed.DatabaseHelper;
import unnamed.PicklistAdapter;

public class ColPicklist extends ListActivity{
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.col_picklist);
		findViewById(R.id.topLayout).setBackgroundColor(
				AppHelper.darkColor);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getListView().setBackgroundColor(AppHelper.darkColor);
		PicklistAdapter adapter;		
		// quotes in the type are doubled so it stays a single SQL literal
		ArrayList list = DatabaseHelper.query("SELECT c.list_id, c.columnar_id, c.type, c.title AS col_title, l.title AS list_title " +
				"FROM columnar c LEFT JOIN list l ON l.list_id=c.list_id where c.type='"+String.valueOf(AppHelper.getCurrentColumn().getType()).replace("'", "''")+"' and l.password='' and c.action<>'del' and l.action<>'del' order by list_title, c.title");
		adapter = new PicklistAdapter(this,list,getListView());
		getListView().setAdapter(adapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	    // Respond to the action bar's Up/Home button by finishing the activity
	    case android.R.id.home:
	    	// Up leaves through onBackPressed; nothing is saved or returned here.
	    	onBackPressed();
	    	return true;
	    	default:
	    		return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Honors auto-rotation setting.
	 */
	protected void onResume() {   
        super.onResume();
        // Any stored value other than portrait or landscape, or no value, leaves the orientation
        // unspecified.
        if ("portrait".equals(AppHelper.getStringPref("screen_rotation"))) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
		} else if ("landscape".equals(AppHelper.getStringPref("screen_rotation"))){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);	
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);	
		}
	}
}
