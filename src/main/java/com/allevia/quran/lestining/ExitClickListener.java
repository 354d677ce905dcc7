package com.allevia.quran.lestining;

import android.content.Intent;
import android.view.View;

// Stops the service and closes the player with result 1 (twin of PlayerCloseClickListener).
public final class ExitClickListener implements View.OnClickListener {
    public final b_q_online activity;

    public ExitClickListener(b_q_online activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.Send_action_to_service(7, 0);
        // Result code 1 goes to whichever activity started the player for a result.
        activity.setResult(1, new Intent());
        activity.backpressed = true;
        activity.finish();
    }
}
