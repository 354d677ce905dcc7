/*
 * Opens the sleep-timer UI, and the activity's sleepTimerSet flag picks the branch. With no timer
 * set, it shows a 24-hour time picker that starts at the current time and reports the chosen time
 * to a SleepTimeSetListener. With a timer already set, it shows a confirmation dialog whose OK
 * button goes to a SleepCancelListener.
 */
package com.solravia.data.google;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.allevia.hossary.R;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

public final class PlayerSleepTimerClickListener implements View.OnClickListener {
    public final PlayerActivity activity;

    public PlayerSleepTimerClickListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final void onClick(View view) {
        if (!activity.sleepTimerSet) {
            Calendar now = Calendar.getInstance();
            // The picker opens at the current time in 24-hour mode.
            TimePickerDialog picker = TimePickerDialog.newInstance(new SleepTimeSetListener(activity), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
            // Sets the theme explicitly, so the picker keeps the light theme instead of choosing
            // its own.
            picker.setThemeDark(false);
            picker.setAccentColor(activity.getResources().getColor(R.color.colorPrimary));
            // The tag names this dialog fragment within the activity's support fragment manager.
            picker.show(activity.getSupportFragmentManager(), "Timepickerdialog");
            // Returning here keeps the discard dialog from also opening after the picker.
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.discard_sleeping_timer));
        builder.setMessage(R.string.discard_sleeping_timer_details);
        builder.setPositiveButton(R.string.Ok, new SleepCancelListener(activity));
        // A null listener on No just dismisses the dialog and leaves the current timer running.
        builder.setNegativeButton(R.string.txtNo, null);
        builder.show();
    }
}
