/*
 * Branches on the activity's sleepTimerSet flag. When no timer is set, it shows a time picker
 * whose SleepTimerSetListener receives the chosen time. When a timer is set, it asks for
 * confirmation, and only the OK button runs SleepTimerCancelListener.
 */
package com.allevia.quran.lestining;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.allevia.hossary.R;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

// With no sleep timer set, offers a time picker (24-hour, at the current time); with one set, asks
// whether to discard it (twin of PlayerSleepTimerClickListener).
public final class SleepTimerClickListener implements View.OnClickListener {
    public final b_q_online activity;

    public SleepTimerClickListener(b_q_online activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.sleepTimerSet) {
            Calendar now = Calendar.getInstance();
            TimePickerDialog picker = TimePickerDialog.newInstance(new SleepTimerSetListener(activity),
                    now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
            picker.setThemeDark(false);
            picker.setAccentColor(activity.getResources().getColor(R.color.colorPrimary));
            picker.show(activity.getSupportFragmentManager(), "Timepickerdialog");
            // Returning here keeps the discard dialog below from also opening.
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.discard_sleeping_timer));
        builder.setMessage(R.string.discard_sleeping_timer_details);
        builder.setPositiveButton(R.string.Ok, new SleepTimerCancelListener(activity));
        // A null listener means No only dismisses the dialog and leaves the timer set.
        builder.setNegativeButton(R.string.txtNo, null);
        builder.show();
    }
}
