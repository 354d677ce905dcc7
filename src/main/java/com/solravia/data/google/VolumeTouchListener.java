/*
 * Stores each touch on the volume bar in the player and lets change_vlume move the knob and set
 * the volume from its x; returning true consumes the event so that later move events keep
 * arriving.
 */
package com.solravia.data.google;

import android.view.MotionEvent;
import android.view.View;

public class VolumeTouchListener implements View.OnTouchListener {

    public final PlayerActivity activity;

    public VolumeTouchListener(final PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        activity.volumeTouchEvent = motionEvent;
        try {
            activity.change_vlume();
        } catch (SecurityException ignored) {
            activity.requestDoNotDisturbPermission_Volume();
        }
        return true;
    }

}
