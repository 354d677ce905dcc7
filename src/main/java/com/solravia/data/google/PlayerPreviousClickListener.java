/*
 * Handles the previous-track tap by disabling both skip buttons and then sending action 1. This
 * blocks further skip taps until something re-enables the buttons.
 */
package com.solravia.data.google;

import android.view.View;

public final class PlayerPreviousClickListener implements View.OnClickListener {
    public final PlayerActivity activity;

    public PlayerPreviousClickListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.btnnext.setEnabled(false);
        activity.btnprev.setEnabled(false);
        activity.Send_action_to_service(1, 0);
    }
}
