package com.allevia.quran;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.allevia.hossary.R;

/**
 * The settings screen of the menu: the preferences the services read
 * (receive_notification, loop, Shuffle) and the reader's data address (reading_data_url), kept in
 * the default shared preferences.
 */
public class Settings extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys come from R.xml.settings. Other classes read them from the default shared
        // preferences.
        addPreferencesFromResource(R.xml.settings);
    }
}
