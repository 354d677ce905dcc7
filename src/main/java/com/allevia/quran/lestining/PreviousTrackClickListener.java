package com.allevia.quran.lestining;

import android.view.View;

// Set on btnprev, which holds the view R.id.btnnext; like PlayerPreviousClickListener on that view
// it sends action 1 (ACTION_PREVIOUS), after disabling both track buttons.
public final class PreviousTrackClickListener implements View.OnClickListener {
    public final b_q_online activity;

    public PreviousTrackClickListener(b_q_online activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Both buttons are turned off first, so a second tap cannot send another action 1 before
        // they are enabled again.
        activity.btnnext.setEnabled(false);
        activity.btnprev.setEnabled(false);
        activity.Send_action_to_service(1, 0);
    }
}
