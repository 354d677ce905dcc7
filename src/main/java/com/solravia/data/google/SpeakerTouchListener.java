/*
 * A touch on the speaker icon toggles mute; a SecurityException from the toggle leads to the Do
 * Not Disturb access request instead. Returning false leaves the event unconsumed.
 */
package com.solravia.data.google;

import android.view.MotionEvent;
import android.view.View;

public class SpeakerTouchListener implements View.OnTouchListener {

    public final PlayerActivity activity;

    public SpeakerTouchListener(final PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        try {
            activity.on_off_sound();
        } catch (SecurityException ignored) {
            activity.requestDoNotDisturbPermission_sound_on_off();
        }
        return false;
    }

}
