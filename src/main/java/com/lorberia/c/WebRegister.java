/*
 * Creates a sync account on the website from an email address and a password entered twice.
 * onClick checks the fields, then waits on a SyncListener's registerAndWait and reads its result
 * map. On success the user id and email are stored in preferences, views are refreshed,
 * ListActions.setSyncedDate() runs and the screen returns RESULT_OK. When WebLogin started this
 * screen, it answers that result by finishing itself with result code 2. On failure a dialog
 * explains the problem and the screen stays open.
 */
package com.lorberia.c;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorberia.R;

import java.util.HashMap;

import unnamed.AppHelper;
import unnamed.StringUtils;
import unnamed.SyncListener;
import unnamed.ListActions;

public class WebRegister extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.web_register);

        // Colors come from AppHelper's shared dark and light values as they stand at creation
        // time.
        View tView = findViewById(R.id.topLayout);
        tView.setBackgroundColor(AppHelper.darkColor);

        tView = findViewById(R.id.message);
        ((TextView) tView).setTextColor(AppHelper.lightColor);

        tView = findViewById(R.id.details);
        ((TextView) tView).setTextColor(AppHelper.lightColor);

        tView = findViewById(R.id.emailAddress);
        ((EditText) tView).setTextColor(AppHelper.lightColor);

        tView = findViewById(R.id.password);
        ((EditText) tView).setTextColor(AppHelper.lightColor);

        tView = findViewById(R.id.passwordConfirm);
        ((EditText) tView).setTextColor(AppHelper.lightColor);

        TextView details = (TextView) findViewById(R.id.details);
        String detailsText = details.getText().toString();
        details.setText(detailsText);
    }



    public void onClick(View view) {
        if (view.getId() == R.id.continueButton) {
            EditText emailAddr = (EditText) findViewById(R.id.emailAddress);
            EditText password = (EditText) findViewById(R.id.password);
            EditText confirmPassword = (EditText) findViewById(R.id.passwordConfirm);

            // Checks run in a fixed order and stop at the first failure: empty email, empty
            // password, empty confirmation, then a mismatch. For example, "abc" against "abC"
            // fails the case-sensitive equals, so both password fields are cleared and focus
            // returns to the first one, while the email is kept.
            if (emailAddr.getText().toString().length() == 0) {
                StringUtils.showDialog("Email Address Required", "Please enter an email address for logging in to the website.", this);
                emailAddr.requestFocus();
            } else if (password.getText().toString().length() == 0) {
                StringUtils.showDialog("Password Required", "Please enter a password for logging in to the website.", this);
                password.requestFocus();
            } else if (confirmPassword.getText().toString().length() == 0) {
                StringUtils.showDialog("Password Confirmation Required", "Please enter your password again in the Password Confirmation field.", this);
                confirmPassword.requestFocus();
            } else if (!confirmPassword.getText().toString().equals(password.getText().toString())) {
                StringUtils.showDialog("Passwords Don't Match", "Your passwords did not match.  Please try again.", this);
                password.setText("");
                confirmPassword.setText("");
                password.requestFocus();
            } else {
                SyncListener syncListener = new SyncListener();
                // The map is read only after registerAndWait returns.
                syncListener.registerAndWait(emailAddr.getText().toString(), password.getText().toString(), this);
                HashMap map = syncListener.getMap();

                // No map means no answer came, which counts as an error.
                String err = map == null ? "" : (String) map.get("error");
                // On success the ids are stored, then every row is marked for upload to the new
                // account before setSyncedDate().
                if (err == null) {
                    // The map cannot be null here, since err is null only when the map exists;
                    // "user_id" is the same preference WebLogin writes after a login.
                    AppHelper.putStringPref("user_id", (String) map.get("userId"));
                    AppHelper.putStringPref("email_address", emailAddr.getText().toString());
                    AppHelper.refreshViews();
                    ListActions.setSyncedDate();

                    setResult(RESULT_OK);
                    finish();

                } else if (err.equals("emailAlreadyRegistered")) {
                    // Only the exact code "emailAlreadyRegistered" gets its own message; the empty
                    // string from a null map, or any other code, shows the generic failure.
                    StringUtils.showDialog("Email Already Registered", "That email address is already registered.", this);
                } else {
                    StringUtils.showDialog("Registration Failed", "The account could not be created.  Please check your connection and try again.", this);
                }
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Up acts as Back; other items go to the superclass.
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

        // Only "portrait" or "landscape" lock the screen; any other or missing value leaves the
        // orientation unspecified.
        if ("portrait".equals(AppHelper.getStringPref("screen_rotation")))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if ("landscape".equals(AppHelper.getStringPref("screen_rotation")))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }


}
