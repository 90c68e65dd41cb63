/*
 * Shows a title and a message taken from the starting Intent's "TITLE" and "MESSAGE" extras. The
 * screen is colored from AppHelper's shared dark and light colors, the Up button acts as Back, and
 * on every resume the orientation is set from the "screen_rotation" preference.
 */
package com.lorberia.c;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lorberia.R;

import unnamed.AppHelper;

public class Message extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // getExtras() is used without a null check, so the starting Intent must always carry
        // extras.
        Bundle extras = getIntent().getExtras();
        String title = extras.getString("TITLE");
        String message = extras.getString("MESSAGE");

        setContentView(R.layout.message);

        View view = findViewById(R.id.aboutLayout);
        view.setBackgroundColor(AppHelper.darkColor);

        TextView tView = (TextView) findViewById(R.id.title);
        tView.setTextColor(AppHelper.lightColor);
        tView.setText(title);

        tView = (TextView) findViewById(R.id.message);
        tView.setTextColor(AppHelper.lightColor);
        tView.setText(message);
    }



    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean retValue = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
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

        // Only the exact strings "portrait" and "landscape" lock the orientation; any other value,
        // including a missing preference, leaves it to the system, and calling equals on the
        // literal keeps a null preference from throwing.
        if ("portrait".equals(AppHelper.getStringPref("screen_rotation")))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if ("landscape".equals(AppHelper.getStringPref("screen_rotation")))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }


}
