package com.solravia.data.google;

import android.view.View;

public final class PlayerSendAction0Listener implements View.OnClickListener {
    public final PlayerActivity activity;

    public PlayerSendAction0Listener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final void onClick(View view) {
        // Same pattern as action 1: both track buttons are disabled first, then action 0 is sent.
        PlayerActivity playerActivity = this.activity;
        playerActivity.btnnext.setEnabled(false);
        playerActivity.btnprev.setEnabled(false);
        playerActivity.Send_action_to_service(0, 0);
    }
}
