/*
 * Lets the user set the current column's width by dragging a seek bar, with a tiled sample bar
 * whose width follows the slider. The starting width comes from the current column, or 50 when
 * none is stored. Save writes the sample bar's width back to the column as a string; Cancel and Up
 * close without writing; no path here sets a result.
 */
package com.lorberia.c;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorberia.R;

import unnamed.AppHelper;
import unnamed.StringUtils;

public class ColCustomWidth extends Activity implements SeekBar.OnSeekBarChangeListener{
	TextView widthView;

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.col_custom_width);	
		findViewById(R.id.topLayout).setBackgroundColor(
				AppHelper.darkColor);
		findViewById(R.id.scrollView).setBackgroundColor(AppHelper.darkColor);
				
	    TextView description = (TextView) findViewById(R.id.desc);
	    description.setTextColor(AppHelper.lightColor);	
	    getActionBar().setDisplayHomeAsUpEnabled(true);
	    
		BitmapDrawable bg = new BitmapDrawable(BitmapFactory.decodeResource(getResources(),R.drawable.column_bg_tile));
	    bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);			
		// A missing width is mapped to -1 and then to 50; a stored "-1" also becomes 50.
		int width = AppHelper.getCurrentColumn().getWidth()==null?-1:Integer.parseInt(AppHelper.getCurrentColumn().getWidth());
		if (width==-1) 
			width=50;
		widthView = (TextView)findViewById(R.id.width);	
		widthView.setBackgroundDrawable(bg);
		widthView.setHeight(StringUtils.dpToPx(27));
		// The width is passed to setWidth as pixels, so a stored value of 200 draws a bar 200
		// pixels wide.
		widthView.setWidth(width);		// set initial width
		SeekBar seek = (SeekBar)findViewById(R.id.seek);
		seek.setOnSeekBarChangeListener(this);
		// The range stops 40dp short of the screen width; for example, a 1080 pixel screen where
		// dpToPx(40) is 120 gives a maximum of 960.
		seek.setMax(getWindowManager().getDefaultDisplay().getWidth() - StringUtils.dpToPx(40));
		// The listener is already set, so this call also reaches onProgressChanged; a width above
		// the maximum is limited to it by the seek bar.
		seek.setProgress(width); // set initial seek progress to initial width
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Each progress value, from the user or from code, becomes the sample bar's width in
		// pixels.
		widthView.setWidth(progress);	
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	// ====================================== Button handling ===========================================

	public void onClick(View v) {
		// Buttons are matched by their tag strings, not by id.
		if (v.getTag().equals("save_button")){
			saveWidth();
		} else if (v.getTag().equals("cancel_button")){
			cancelEdit();
		}
	}

	private void saveWidth(){
		// Saves the bar's laid-out width, not the seek bar's progress.
		AppHelper.getCurrentColumn().setWidth(Integer.toString(widthView.getWidth()));
		finish();
	}

	private void cancelEdit(){
		finish();
	}

	// ===================================== Menu ======================================
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.basic_save_cancel_menu, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		    case android.R.id.home: // lets the action bar's Up button work
		    	onBackPressed();
		    	return true;	        
			case R.id.Save:
	    		saveWidth();
	    		return true;
			case R.id.Cancel:
				cancelEdit();
	    		return true;
	    	default:
	    		return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Honors auto-rotation setting.
	 */
	protected void onResume() {   
        // Any stored value other than portrait or landscape, or no value, leaves the orientation
        // unspecified.
        super.onResume();
		if ("portrait".equals(AppHelper.getStringPref("screen_rotation"))) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
		} else if ("landscape".equals(AppHelper.getStringPref("screen_rotation"))){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);	
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);	
		} 
	}
}
