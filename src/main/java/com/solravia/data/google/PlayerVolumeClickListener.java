package com.solravia.data.google;

import android.os.CountDownTimer;
import android.view.View;

import com.allevia.hossary.R;

public final class PlayerVolumeClickListener implements View.OnClickListener {
    public final PlayerActivity activity;

    public PlayerVolumeClickListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final void onClick(View view) {
        PlayerActivity playerActivity = this.activity;
        // Cancels any pending countdown before toggling, so an earlier timer can't act on the
        // panel after this change.
        CountDownTimer countDownTimer = playerActivity.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The green icon marks the panel as open.
        if (playerActivity.show_volume) {
            playerActivity.btnspeaker.setImageResource(R.drawable.volume_on);
            playerActivity.speaker_layout.setVisibility(View.GONE);
        } else {
            playerActivity.btnspeaker.setImageResource(R.drawable.volume_on_green);
            playerActivity.speaker_layout.setVisibility(View.VISIBLE);
        }
        // Flipped only after the panel is updated, so the check above reads the state from before
        // this click.
        playerActivity.show_volume ^= true;
        playerActivity.defaultVolumeBarPosition(PlayerActivity.audioManager, playerActivity.volumeLayout, playerActivity.volumeButton);
    }
}
