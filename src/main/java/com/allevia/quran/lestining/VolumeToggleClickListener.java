package com.allevia.quran.lestining;

import android.view.View;

import com.allevia.hossary.R;

// Opens or closes the volume panel (twin of PlayerVolumeClickListener).
public final class VolumeToggleClickListener implements View.OnClickListener {
    public final b_q_online activity;

    public VolumeToggleClickListener(b_q_online activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A pending hide timer must not close the panel after this change.
        if (activity.countDownTimer != null) {
            activity.countDownTimer.cancel();
        }
        if (activity.show_volume) {
            activity.btnspeaker.setImageResource(R.drawable.volume_on);
            activity.speaker_layout.setVisibility(View.GONE);
        } else {
            activity.btnspeaker.setImageResource(R.drawable.volume_on_green);
            activity.speaker_layout.setVisibility(View.VISIBLE);
        }
        activity.show_volume ^= true;
        // show_volume still holds the state before this tap, so the branch above reads the old
        // value. It is flipped only after the icon and panel are set.
        activity.defaultVolumeBarPosition(b_q_online.audioManager, activity.volumeLayout, activity.volumeButton);
    }
}
