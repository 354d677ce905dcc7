package com.allevia.quran;

import android.content.Intent;
import android.view.View;

import com.allevia.quran.lestining.TabsActivity;

/**
 * Opens the listening tabs screen on top of the main activity.
 */
public final class MainActivityTabsClickListener implements View.OnClickListener {

    public final MainActivity mainActivity;

    public MainActivityTabsClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        mainActivity.startActivity(new Intent(mainActivity, TabsActivity.class));
    }
}
