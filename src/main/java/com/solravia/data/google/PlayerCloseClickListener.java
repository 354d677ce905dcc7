/*
 * Closes the player screen on tap. It sends action 7 with argument 0 to the service, sets result
 * code 1, marks backpressed and finishes the activity.
 */
package com.solravia.data.google;

import android.content.Intent;
import android.view.View;

public final class PlayerCloseClickListener implements View.OnClickListener {
    public final PlayerActivity activity;

    public PlayerCloseClickListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.Send_action_to_service(7, 0);
        activity.setResult(1, new Intent());
        activity.backpressed = true;
        activity.finish();
    }
}
