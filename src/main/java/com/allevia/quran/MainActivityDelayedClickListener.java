package com.allevia.quran;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Defers the activity's runnable so it runs on the main thread after the click.
 */
public final class MainActivityDelayedClickListener implements View.OnClickListener {

    public final MainActivity mainActivity;

    public MainActivityDelayedClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        // Runs the activity's delayed task one second after the click
        new Handler(Looper.getMainLooper()).postDelayed(mainActivity.new DelayedClickRunnable(), 1000);
    }
}
