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
        // With no sleep timer set, this offers a time picker; with a timer already set, it asks
        // whether to discard it.
        PlayerActivity playerActivity = this.activity;
        if (!playerActivity.sleepTimerSet) {
            Calendar instance = Calendar.getInstance();
            // The picker opens at the current time in 24-hour mode.
            TimePickerDialog newInstance = TimePickerDialog.newInstance(new SleepTimeSetListener(playerActivity), instance.get(Calendar.HOUR_OF_DAY), instance.get(Calendar.MINUTE), true);
            // Sets the theme explicitly, so the picker keeps the light theme instead of choosing
            // its own.
            newInstance.setThemeDark(false);
            newInstance.setAccentColor(playerActivity.getResources().getColor(R.color.colorPrimary));
            newInstance.show(playerActivity.getSupportFragmentManager(), "Timepickerdialog");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(playerActivity);
        builder.setTitle(playerActivity.getString(R.string.discard_sleeping_timer));
        builder.setMessage(R.string.discard_sleeping_timer_details);
        builder.setPositiveButton(R.string.Ok, new SleepCancelListener(playerActivity));
        // A null listener on "No" just closes the dialog and leaves the timer running.
        builder.setNegativeButton(R.string.txtNo, null);
        builder.show();
    }
}
