/*
 * Receives the time picked for the sleep timer and turns it into a delay in milliseconds from now.
 * It shows the chosen time with the timer-on icon and replaces the player's sleepDownTimer with a
 * SleepCountDownTimer of that length.
 */
package com.solravia.data.google;

import android.view.View;

import com.allevia.hossary.R;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

public class SleepTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    public final PlayerActivity activity;

    public SleepTimeSetListener(final PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePickerDialog timePickerDialog, int hourOfDay, int minute, int second) {
        Calendar c = Calendar.getInstance();
        // Only hour and minute are set, so seconds and milliseconds keep the current values;
        // picking the current minute is usually seen as past and gives a delay of about one day.
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);
        // A time earlier today means that time tomorrow.
        if (c.before(Calendar.getInstance())) {
            c.add(Calendar.DATE, 1);
        }
        // Example: at 22:15, choosing 06:30 lands on tomorrow, giving a diff of about 8 h 15 min =
        // 29,700,000 ms.
        long diff = c.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
        // The label shows the numbers unpadded, e.g. "6 : 5" for 06:05.
        activity.txt_timer.setText(hourOfDay + " : " + minute);
        activity.txt_timer.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        activity.txt_timer.setVisibility(View.VISIBLE);
        activity.img_timer.setBackgroundResource(R.drawable.ic_baseline_timer_24);
        activity.sleepTimerSet = true;
        // Any earlier sleep timer is cancelled before it is replaced.
        if (activity.sleepDownTimer != null) {
            activity.sleepDownTimer.cancel();
        }
        activity.sleepDownTimer = new SleepCountDownTimer(SleepTimeSetListener.this, diff, 1000).start();
    }

}
