/*
 * Displays the preference screen from R.xml.preferences and keeps the summaries of the
 * "background", "font_size" and "screen_rotation" lists showing the readable entry for each stored
 * value. In onCreate, each list's stored values and display entries are copied into parallel
 * Vectors, and a value's position in the values Vector picks the entry at the same position. A
 * change listener, registered in onResume and removed in onPause, refreshes a summary when its key
 * changes. For the background key it also updates AppHelper's dark and light colors, and for the
 * rotation key it reapplies the orientation.
 */
package com.lorberia.c;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.lorberia.R;

import java.util.Vector;

import unnamed.AppHelper;
import unnamed.StringUtils;
import unnamed.DatabaseHelper;

public class Settings extends PreferenceActivity implements
        android.content.SharedPreferences.OnSharedPreferenceChangeListener {

    private ListPreference backgroundPref;
    private ListPreference fontSizePref;
    private ListPreference rotationPref;

    /**
     * Each values Vector runs parallel to its entries Vector: the stored value at index i is shown
     * as the entry at index i.
     */
    Vector backgroundValues;
    Vector backgroundEntries;
    Vector fontSizeValues;
    Vector fontSizeEntries;
    Vector rotationValues;
    Vector rotationEntries;
    /**
     * These defaults come from string resources and are used when a preference has no stored value
     * yet.
     */
    String defaultBackground;
    String defaultFontSize;
    String defaultRotation;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // The casts assume these keys are declared as list preferences in R.xml.preferences, and
        // the lookups need addPreferencesFromResource to have run first.
        backgroundPref = (ListPreference) getPreferenceScreen().findPreference("background");
        fontSizePref = (ListPreference) getPreferenceScreen().findPreference("font_size");
        rotationPref = (ListPreference) getPreferenceScreen().findPreference("screen_rotation");

        defaultBackground = getResources().getString(R.string.background_default);
        defaultFontSize = getResources().getString(R.string.font_size_default);
        defaultRotation = getResources().getString(R.string.screen_rotation_default);

// construct Vectors for converting xml descriptions into human readable values
        backgroundValues = StringUtils.toVector(backgroundPref.getEntryValues());
        backgroundEntries = StringUtils.toVector(backgroundPref.getEntries());
        fontSizeValues = StringUtils.toVector(fontSizePref.getEntryValues());
        fontSizeEntries = StringUtils.toVector(fontSizePref.getEntries());
        rotationValues = StringUtils.toVector(rotationPref.getEntryValues());
        rotationEntries = StringUtils.toVector(rotationPref.getEntries());
    }


// before showing the page, display the human readable version of the current value and start
// listening for value changes
    @Override
    protected void onResume() {
        super.onResume();

        try {
            // A value missing from the values Vector gives indexOf -1, and elementAt(-1) throws;
            // because all three lookups share one try, a failure on background also leaves the
            // font size and rotation summaries unwritten.
            backgroundPref.setSummary((CharSequence) backgroundEntries.elementAt(backgroundValues.indexOf(
                  getPreferenceScreen().getSharedPreferences().getString("background", defaultBackground))));
            fontSizePref.setSummary((CharSequence) fontSizeEntries.elementAt(fontSizeValues.indexOf(
                  getPreferenceScreen().getSharedPreferences().getString("font_size", defaultFontSize))));
            rotationPref.setSummary((CharSequence) rotationEntries.elementAt(rotationValues.indexOf(
                  getPreferenceScreen().getSharedPreferences().getString("screen_rotation", defaultRotation))));
        } catch (Exception error) {
        }  // if summary value not found (via indexOf()), exception thrown and summary not written


        // Registered here and removed in onPause, so preference changes are only handled while
        // this screen is in the foreground.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        if ("portrait".equals(AppHelper.getStringPref("screen_rotation")))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if ("landscape".equals(AppHelper.getStringPref("screen_rotation")))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }


    @Override
    protected void onPause(){
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

// if a value changes, then display the human readable version in the summary
        if (key.equals("background")) {
            // This lookup has no catch around it, so a stored value outside the list's entry
            // values throws out of this listener.
            backgroundPref.setSummary((CharSequence) backgroundEntries.elementAt(backgroundValues.indexOf(
                    sharedPreferences.getString(key, defaultBackground))));

            // Only "black" gives a black background with white text. Every other value gives white
            // with black text. DatabaseHelper.toggleItemColor() runs only after both globals are set.
            String color = sharedPreferences.getString(key, defaultBackground);
            if (color.equals("black")) {
                AppHelper.darkColor = Color.BLACK;
                AppHelper.lightColor = Color.WHITE;
            } else {
                AppHelper.darkColor = Color.WHITE;
                AppHelper.lightColor = Color.BLACK;
            }
            DatabaseHelper.toggleItemColor();
        } else if (key.equals("font_size")) {
            fontSizePref.setSummary((CharSequence) fontSizeEntries.elementAt(fontSizeValues.indexOf(
                    sharedPreferences.getString(key, defaultFontSize))));
        } else if (key.equals("screen_rotation")) {
            rotationPref.setSummary((CharSequence) rotationEntries.elementAt(rotationValues.indexOf(
                    sharedPreferences.getString(key, defaultRotation))));

            // Reads the new rotation through AppHelper.getStringPref rather than the
            // sharedPreferences argument, then applies the same three-way choice as onResume so
            // the screen turns as soon as the setting changes.
            if ("portrait".equals(AppHelper.getStringPref("screen_rotation")))
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else if ("landscape".equals(AppHelper.getStringPref("screen_rotation")))
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Up (android.R.id.home) is treated as Back; every other item goes to the superclass and
        // its result is returned.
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
}
