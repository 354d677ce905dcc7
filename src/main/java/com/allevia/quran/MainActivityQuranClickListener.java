/*
 * Picks the Quran reading entry screen from the stored page theme preference. A value below 1
 * opens QuranRewayaOption so a choice can be made first; any other value opens QuranActivity
 * directly.
 */
package com.allevia.quran;

import android.content.Intent;
import android.view.View;

import com.allevia.quran.util.Tools;
import com.allevia.quran.reading.activity.QuranActivity;
import com.allevia.quran.reading.activity.QuranRewayaOption;

public final class MainActivityQuranClickListener implements View.OnClickListener {

    public final MainActivity mainActivity;

    public MainActivityQuranClickListener (MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        // For example, a stored 0 or a negative value goes to the option screen, while 1 or 2 goes
        // straight to reading.
        if (Tools.getPageThemePref(mainActivity) < 1) {
            mainActivity.startActivity(new Intent(mainActivity, QuranRewayaOption.class));
        } else {
            mainActivity.startActivity(new Intent(mainActivity, QuranActivity.class));
        }
    }
}
