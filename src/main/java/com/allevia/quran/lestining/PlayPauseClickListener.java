package com.allevia.quran.lestining;

import android.view.View;

// Play/pause button of the online player (twin of PlayerPlayPauseClickListener).
public final class PlayPauseClickListener implements View.OnClickListener {
    public final b_q_online activity;

    public PlayPauseClickListener(b_q_online activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Action 3 both plays and pauses; the service decides which from its own state.
        activity.Send_action_to_service(3, 0);
    }
}
