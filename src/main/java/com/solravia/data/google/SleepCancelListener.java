/*
 * Dialog button handler for cancelling the sleep timer: it stops the player's sleepDownTimer if
 * one exists, hides and empties the timer label, restores its dark overlay color and off icon, and
 * clears sleepTimerSet.
 */
package com.solravia.data.google;

import android.content.DialogInterface;
import android.view.View;

import com.allevia.hossary.R;

public class SleepCancelListener implements DialogInterface.OnClickListener {

    public final PlayerActivity activity;

    public SleepCancelListener(final PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The field is null when no sleep time was ever chosen.
        if (activity.sleepDownTimer != null) {
            activity.sleepDownTimer.cancel();
        }
        activity.txt_timer.setText("");
        activity.txt_timer.setVisibility(View.GONE);
        activity.txt_timer.setTextColor(activity.getResources().getColor(R.color.overlay_dark_60));
        activity.img_timer.setBackgroundResource(R.drawable.ic_baseline_timer_off_24);
        activity.sleepTimerSet = false;
    }

}
