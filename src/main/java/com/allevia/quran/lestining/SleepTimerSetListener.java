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
     * The chosen hour and minute are for today, or for tomorrow when that time has already passed.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        Calendar startTime = Calendar.getInstance();
        startTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        startTime.set(Calendar.MINUTE, minute);
        Calendar endTime = Calendar.getInstance();
        if (startTime.before(endTime))
            startTime.add(Calendar.DATE, 1);
        // Milliseconds from now to the chosen time; seconds stay as now, so 22:30 chosen at
        // 22:00:15 gives about 1785000 ms, and 00:30 chosen at 23:00 gives about 5400000 ms.
        long diff = startTime.getTimeInMillis() - endTime.getTimeInMillis();
        activity.txt_timer.setText(hourOfDay + " : " + minute);
        activity.txt_timer.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        activity.txt_timer.setVisibility(View.VISIBLE);
        activity.img_timer.setBackgroundResource(R.drawable.ic_baseline_timer_24);
        activity.sleepTimerSet = true;
        // An earlier sleep timer is cancelled, so setting the time again leaves one timer running.
        if (activity.sleepDownTimer != null)
            activity.sleepDownTimer.cancel();
        activity.sleepDownTimer = new SleepCountdownTimer(SleepTimerSetListener.this, diff, 1000).start();
    }
}
