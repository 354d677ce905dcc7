package com.allevia.quran.lestining;

import android.widget.SeekBar;

// Sends a seek action to the service when the user moves the SeekBar.
public class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Progress is in milliseconds, matching the max set from the service updates.
     */
    private final b_q_online activity;

    public ProgressChangeListener(b_q_online value) {
        activity = value;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Check if it is changed by the user
        if (!fromUser)
            return;

        // Seek the track to the chosen position
        activity.Send_action_to_service(4, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
