/*
 * Handles the next-track tap by disabling both the next and previous buttons and then sending
 * action 0. This blocks further skip taps until something re-enables the buttons.
 */
package com.solravia.data.google;

import android.view.View;

public final class PlayerNextClickListener implements View.OnClickListener {
    public final PlayerActivity activity;

    public PlayerNextClickListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.btnnext.setEnabled(false);
        activity.btnprev.setEnabled(false);
        activity.Send_action_to_service(0, 0);
    }
}
