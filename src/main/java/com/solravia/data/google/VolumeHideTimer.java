/*
 * One-shot timer that ignores ticks; when it finishes, it hides the speaker layout, resets the
 * speaker icon and show_volume, and moves the volume knob to the current stream level.
 */
package com.solravia.data.google;

import android.os.CountDownTimer;
import android.view.View;

import com.allevia.hossary.R;

public class VolumeHideTimer extends CountDownTimer {

    public final PlayerActivity activity;

    public VolumeHideTimer(final PlayerActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long l) {
    }

    @Override
    public void onFinish() {
        activity.btnspeaker.setImageResource(R.drawable.volume_on);
        activity.speaker_layout.setVisibility(View.GONE);
        // The static audioManager may be null here, in which case defaultVolumeBarPosition fetches
        // one for this call.
        activity.defaultVolumeBarPosition(PlayerActivity.audioManager, activity.volumeLayout, activity.volumeButton);
        activity.show_volume = false;
    }
}
