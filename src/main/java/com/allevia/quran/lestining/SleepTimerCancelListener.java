/*
 * Handles the dialog button that drops the sleep timer: any running countdown is cancelled, then
 * the time label and icon go back to their unset look and sleepTimerSet is cleared.
 */
package com.allevia.quran.lestining;

import android.content.DialogInterface;
import android.view.View;

import com.allevia.hossary.R;

// Cancels the sleep timer and resets its views.
public class SleepTimerCancelListener implements DialogInterface.OnClickListener {
    private final b_q_online activity;

    public SleepTimerCancelListener(b_q_online value) {
        activity = value;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The timer stays null until a time has first been set, so this check lets a cancel come
        // before any timer exists.
        if (activity.sleepDownTimer != null)
            activity.sleepDownTimer.cancel();

        activity.txt_timer.setText("");
        activity.txt_timer.setVisibility(View.GONE);
        activity.txt_timer.setTextColor(activity.getResources().getColor(R.color.overlay_dark_60));
        activity.img_timer.setBackgroundResource(R.drawable.ic_baseline_timer_off_24);
        activity.sleepTimerSet = false;
    }
}
