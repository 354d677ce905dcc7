/*
 * Toggles the volume panel. It cancels any pending countDownTimer, swaps the speaker icon and the
 * panel's visibility based on show_volume, flips that flag, and then resets the volume bar through
 * defaultVolumeBarPosition using the shared audio manager.
 */
package com.solravia.data.google;

import android.view.View;

import com.allevia.hossary.R;

public final class PlayerVolumeClickListener implements View.OnClickListener {
    public final PlayerActivity activity;

    public PlayerVolumeClickListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final void onClick(View view) {
        // The timer may be null, so cancel is called only on one that exists.
        if (activity.countDownTimer != null) {
            activity.countDownTimer.cancel();
        }
        // The green icon marks the panel as open.
        if (activity.show_volume) {
            activity.btnspeaker.setImageResource(R.drawable.volume_on);
            activity.speaker_layout.setVisibility(View.GONE);
        } else {
            activity.btnspeaker.setImageResource(R.drawable.volume_on_green);
            activity.speaker_layout.setVisibility(View.VISIBLE);
        }
        // The flag is flipped after the views change, so the branch above reads the state from
        // before this tap: true meant the panel was open, and it is now hidden.
        activity.show_volume ^= true;
        activity.defaultVolumeBarPosition(PlayerActivity.audioManager, activity.volumeLayout, activity.volumeButton);
    }
}
