package com.allevia.quran;

import android.content.Intent;
import android.view.View;

/**
 * Opens the offline sura table on top of the main activity.
 */
public final class MainActivityTabsClickListener implements View.OnClickListener {

    public final MainActivity mainActivity;

    public MainActivityTabsClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        mainActivity.startActivity(new Intent(mainActivity, Activity_offline.class));
    }
}
