/*
 * Collects an email address and password to log in to a sync account, or starts WebRegister to
 * create one. A login first asks for confirmation in a dialog, and the static performLogin
 * forwards to the private attemptLogin. attemptLogin waits on a SyncListener and reads its result
 * map. It then either stores the account in preferences, clears the local tables and finishes with
 * RESULT_OK, or shows an error dialog and stays open. A successful registration in WebRegister
 * also finishes this screen, with result code 2.
 */
package com.lorberia.c;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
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
import unnamed.CancelLoginListener;
import unnamed.LoginClickListener;
import unnamed.SyncListener;
import unnamed.ListActions;

public class WebLogin extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.web_login);

        // Colors come from AppHelper's shared dark and light values as they stand when the screen
        // is created; onResume does not reapply them.
        View tView = findViewById(R.id.topLayout);
        tView.setBackgroundColor(AppHelper.darkColor);

        tView = findViewById(R.id.message);
        ((TextView) tView).setTextColor(AppHelper.lightColor);

        tView = findViewById(R.id.emailAddress);
        ((EditText) tView).setTextColor(AppHelper.lightColor);

        tView = findViewById(R.id.password);
        ((EditText) tView).setTextColor(AppHelper.lightColor);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

// result from WebRegister
        switch(requestCode) {
            case 1000:
                if (resultCode == RESULT_OK) {
                    // Result code 2 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the
                    // caller can tell a registration apart from a login.
                    setResult(2);	// tell caller there was a registration
                    finish();
                }
                break;
        }
    }


    /**
     * Not an override: the action is picked by view id, and clicks from any other view do nothing.
     */
    public void onClick(View view) {

        if (view.getId() == R.id.continueButton) {
            Intent intent = new Intent(this, WebRegister.class);
            startActivityForResult(intent ,1000);
        } else if (view.getId() == R.id.loginButton) {
            EditText emailAddr = (EditText) findViewById(R.id.emailAddress);
            EditText password = (EditText) findViewById(R.id.password);

            // The fields are checked in order and only for being empty; the first empty one gets a
            // dialog and the focus, and no format check is made.
            if (emailAddr.getText().toString().length() == 0) {
                StringUtils.showDialog("Email Address Required", "Please enter the email address you registered on the website.", this);
                emailAddr.requestFocus();
            } else if (password.getText().toString().length() == 0) {
                StringUtils.showDialog("Password Required", "Please enter the password you registered on the website.", this);
                password.requestFocus();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Please Confirm");
                // Confirmation comes first because a successful login calls
                // ListActions.clearAllTables().
                builder.setMessage("Are you sure you want to login to this account?\nIf you " +
                              "login, all the current lists on this device will be deleted and " +
                              "replaced with the lists from that account.  If you want to proceed, tap 'OK'.");
                builder.setPositiveButton("OK", new LoginClickListener(this, emailAddr, password));
                builder.setNegativeButton("Cancel", new CancelLoginListener(this));
                builder.create().show();
            }
        }
    }



    /**
     * Forwards to the private attemptLogin on the given instance, so code outside this class can
     * start the login without direct access to that method.
     */
    public static void performLogin(WebLogin webLogin, String emailAddress, String password) {
        webLogin.attemptLogin(emailAddress, password);
    }


    private void attemptLogin(String emailAddr, String password) {
        SyncListener syncListener = new SyncListener();
        // The map is read only after loginAndWait returns.
        syncListener.loginAndWait(emailAddr, password, this);
        HashMap map = syncListener.getMap();

        // No map means no answer came, which counts as an error.
        String err = map == null ? "" : (String) map.get("error");
        // A null "error" means success. The user id and email are stored, local sync tables are
        // cleared, keepOpen is set and RESULT_OK is returned. Any error shows a dialog, and the
        // screen stays open.
        if (err == null) {
            // The map cannot be null here, because err is null only when the map exists.
            AppHelper.putStringPref("user_id", (String) map.get("userId"));
            AppHelper.putStringPref("email_address", emailAddr);
            ListActions.clearAllTables();
            AppHelper.keepOpen = true;

            setResult(RESULT_OK);
            finish();

        } else if (err.equals("overDeviceLimt")) {
            // Error codes are matched with exact equals. For example, an "error" of
            // "emailNotFound" shows the not-found dialog, while the empty string from a null map,
            // or any unknown code, reaches the final Login Failed dialog.
            StringUtils.showDialog("Over Limit", "You have reached the maximum number of devices you can sync with this account.  You can remedy this by going to the website (http://www.companion-site.example) and either upgrading your membership or deleting a device from your account.", this);
        } else if (err.equals("emailNotFound")) {
            StringUtils.showDialog("Email Address not found", "That email address is not registered on the website.  Please try again.", this);
        } else if (err.equals("passwordIncorrect")) {
            StringUtils.showDialog("Password incorrect", "That password is incorrect.  Please try again.  You can also click on 'Password Reminder' at " + AppHelper.serverBaseUrl + "/members/login.aspx to retrieve your password.", this);
        } else {
            StringUtils.showDialog("Login Failed", "Could not log in.  Please check your connection and try again.", this);
        }
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Up is treated as Back; other items go to the superclass.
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

        // Only "portrait" and "landscape" lock the orientation; any other or missing value leaves
        // it to the system.
        if ("portrait".equals(AppHelper.getStringPref("screen_rotation")))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if ("landscape".equals(AppHelper.getStringPref("screen_rotation")))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }


}
