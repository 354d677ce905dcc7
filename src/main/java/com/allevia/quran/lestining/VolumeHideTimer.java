/*
 * One-shot countdown that the activity starts in onCreate with 3000 ms for both length and
 * interval, so it finishes about three seconds later. Only the finish acts: it hides the speaker
 * panel, moves the volume knob to match the current volume and clears show_volume.
 */
package com.allevia.quran.lestining;

import android.os.CountDownTimer;
import android.view.View;

import com.allevia.hossary.R;

// Hides the speaker layout and resets the volume bar when the timer finishes.
public class VolumeHideTimer extends CountDownTimer {

    private final b_q_online activity;

    public VolumeHideTimer(b_q_online value, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        activity = value;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        activity.btnspeaker.setImageResource(R.drawable.volume_on);

        activity.speaker_layout.setVisibility(View.GONE);

        // audioManager is static and set to null in onDestroy; defaultVolumeBarPosition fetches a
        // new one when it gets null.
        activity.defaultVolumeBarPosition(b_q_online.audioManager, activity.volumeLayout, activity.volumeButton);

        activity.show_volume = false;
    }
}
