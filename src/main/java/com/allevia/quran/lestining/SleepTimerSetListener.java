package com.allevia.quran.lestining;

import android.view.View;

import com.allevia.hossary.R;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

// Starts the sleep timer for the time chosen by the user.
public class SleepTimerSetListener implements TimePickerDialog.OnTimeSetListener {
    final b_q_online activity;

    public SleepTimerSetListener(b_q_online value) {
        activity = value;
    }

    /**
     * The chosen hour and minute are for today; a time already past gives a negative delay.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        Calendar startTime = Calendar.getInstance();
        startTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        startTime.set(Calendar.MINUTE, minute);
        Calendar endTime = Calendar.getInstance();
        // Milliseconds from now to the chosen time today; seconds stay as now, so 22:30 chosen at
        // 22:00:15 gives about 1785000 ms.
        long diff = startTime.getTimeInMillis() - endTime.getTimeInMillis();
        activity.txt_timer.setText(hourOfDay + " : " + minute);
        activity.txt_timer.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        activity.txt_timer.setVisibility(View.VISIBLE);
        activity.img_timer.setBackgroundResource(R.drawable.ic_baseline_timer_24);
        activity.sleepTimerSet = true;
        // The earlier sleepDownTimer is not cancelled here, so setting the time again can leave
        // two timers running.
        activity.sleepDownTimer = new SleepCountdownTimer(SleepTimerSetListener.this, diff, 1000).start();
    }
}
