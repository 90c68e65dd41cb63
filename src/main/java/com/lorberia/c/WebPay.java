/*
 * Tells the user that the companion website account has expired or will expire soon, using the day
 * count passed in the "EXPIRING_DAYS" extra. It offers one button that opens the signup page in a
 * browser and another that just closes the screen.
 */
package com.lorberia.c;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lorberia.R;

import unnamed.AppHelper;

public class WebPay extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.web_pay);

        Bundle extras = getIntent().getExtras();
        // -1 means the account has already expired; any other number is shown as the days left,
        // and a missing extra reads as 0 through getInt's default.
        int numDaysRemaining = extras.getInt("EXPIRING_DAYS");

        findViewById(R.id.topLayout).setBackgroundColor(AppHelper.darkColor);

        TextView tView = (TextView) findViewById(R.id.message);
        tView.setTextColor(AppHelper.lightColor);
        if (numDaysRemaining == -1)
            tView.setText("Your account for the companion website has expired.  Please renew to continue being able to sync.");
        else
            tView.setText("Your account for the companion website will expire in " + numDaysRemaining + " days.  Please renew to extend your membership for another year." );
    }


    public void onClick(View view) {

        if (view.getId() == R.id.later) {
            finish();
        } else if (view.getId() == R.id.signUp) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + AppHelper.serverBaseUrl.substring("http://".length()) + "/members/signup.aspx?deviceId=" + AppHelper.getAppId())));
        }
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

        if ("portrait".equals(AppHelper.getStringPref("screen_rotation")))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if ("landscape".equals(AppHelper.getStringPref("screen_rotation")))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }


}
