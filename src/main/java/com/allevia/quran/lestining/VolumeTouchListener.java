/*
 * Stores each touch on the volume bar in the activity, where change_vlume reads its x to place the
 * knob and set the music volume. A SecurityException sends it to the Do Not Disturb permission
 * request instead.
 */
package com.allevia.quran.lestining;

import android.view.MotionEvent;
import android.view.View;

// Changes the volume according to the touch position on the volume bar.
public class VolumeTouchListener implements View.OnTouchListener {
    private final b_q_online activity;

    public VolumeTouchListener(b_q_online value) {
        activity = value;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        activity.volumeTouchEvent = motionEvent;
        try {
            activity.change_vlume();
        } catch (SecurityException e) {
            activity.requestDoNotDisturbPermission_Volume();
        }
        // Returning true consumes the touch, so the following move events keep coming and the knob
        // follows a drag.
        return true;
    }
}
