/*
 * Forwards a play/pause tap to the activity as action 3 with argument 0, without changing any
 * activity state here.
 */
package com.solravia.data.google;

import android.view.View;

public final class PlayerPlayPauseClickListener implements View.OnClickListener {
    public final PlayerActivity activity;

    public PlayerPlayPauseClickListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.Send_action_to_service(3, 0);
    }
}
