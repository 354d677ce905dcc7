/*
 * On each click, posts a new ShowAdsRunnable for the main activity to the main thread's queue with
 * a 1000 ms delay. Each click schedules its own separate run.
 */
package com.allevia.quran;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class MainActivityDelayedClickListener implements View.OnClickListener {

    public final MainActivity mainActivity;

    public MainActivityDelayedClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        // Shows (or reloads) the interstitial one second after the click
        new Handler(Looper.getMainLooper()).postDelayed(new ShowAdsRunnable(mainActivity), 1000);
    }
}
