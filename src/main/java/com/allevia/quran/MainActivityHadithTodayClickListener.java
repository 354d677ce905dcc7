/*
 * Opens the HadithToday screen on top of the main activity when clicked. MainActivity stays
 * underneath, so back or the close button returns to it.
 */
package com.allevia.quran;

import android.content.Intent;
import android.view.View;

public final class MainActivityHadithTodayClickListener implements View.OnClickListener {

    public final MainActivity mainActivity;

    public MainActivityHadithTodayClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        mainActivity.startActivity(new Intent(mainActivity, HadithToday.class));
    }
}
