package com.allevia.quran.lestining;

import android.view.View;

// Set on btnnext, which holds the view R.id.btnprev; like PlayerNextClickListener on that view
// it sends action 0 (ACTION_NEXT), after disabling both track buttons.
public final class NextTrackClickListener implements View.OnClickListener {
    public final b_q_online activity;

    public NextTrackClickListener(b_q_online activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Both buttons are turned off before the action is sent, so rapid taps send it only once.
        activity.btnnext.setEnabled(false);
        activity.btnprev.setEnabled(false);
        activity.Send_action_to_service(0, 0);
    }
}
