/*
 * Shows one picture full screen. The "image" extra names a file in AppHelper.picturesDir, without
 * its ".png" ending. The file is decoded down-sampled for a 340 dp target. If decoding yields
 * null, a toast is shown and a gallery icon takes the picture's place. Up acts as Back, and the
 * screen orientation follows the "screen_rotation" preference on every resume.
 */
package com.lorberia.c;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import com.lorberia.R;

import java.io.File;

import unnamed.AppHelper;
import unnamed.StringUtils;

public class Image extends Activity{	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image);
        
        Bundle bundle = getIntent().getExtras();
        final ImageView imageView = (ImageView) findViewById(R.id.imageView);
        
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        
        // The extra must be the bare name, because ".png" is always appended. For example,
        // "photo1" loads photo1.png.
        String image = bundle.getString("image") + ".png";

        // The target size is 340 dp converted to pixels for the device. It is the size passed to
        // StringUtils.decodeSampledBitmap when down-sampling the file.
        Bitmap bitmap = StringUtils.decodeSampledBitmap(new File(AppHelper.picturesDir, image), StringUtils.dpToPx(340.0F));
    	
        // The bitmap becomes the view's background rather than its image source.
        if (bitmap != null)
        	imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));    	
        else{
        	// error, show message briefly
        	StringUtils.showToast("Image difficulty. Plz try again.", true);
        	// The placeholder keeps the screen from staying blank after the toast disappears.
        	imageView.setBackgroundResource(R.drawable.ic_menu_gallery);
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
        // "portrait" or "landscape" locks the orientation. Any other value, or no preference at
        // all, leaves it unspecified.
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
