/*
 * Starts Activity_offline on top of the main activity when clicked. The main activity is kept, so
 * going back returns to the main screen.
 */
package com.allevia.quran;

import android.content.Intent;
import android.view.View;

public final class MainActivityOfflineClickListener implements View.OnClickListener {

    public final MainActivity mainActivity;

    public MainActivityOfflineClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        mainActivity.startActivity(new Intent(mainActivity, Activity_offline.class));
    }
}
