package com.allevia.quran.lestining;

import android.view.MotionEvent;
import android.view.View;

// Toggles the sound on or off when the speaker icon is touched.
public class SpeakerTouchListener implements View.OnTouchListener {
    /**
     * Touching the speaker icon toggles the music volume between 0 and maximum.
     */
    private final b_q_online activity;

    public SpeakerTouchListener(b_q_online value) {
        activity = value;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            activity.on_off_sound();
        } catch (SecurityException e) {
            activity.requestDoNotDisturbPermission_sound_on_off();
        }
        // Returns false so the touch is not consumed here.
        return false;
    }
}
