/*
 * Toggles repeat mode. It flips the activity's repeat flag, refreshes the button image, stores the
 * new value under the "repeat" preference key, and then sends action 2 to the service.
 */
package com.solravia.data.google;

import android.content.SharedPreferences;
import android.view.View;

public final class PlayerRepeatClickListener implements View.OnClickListener {
    public final PlayerActivity activity;

    public PlayerRepeatClickListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.repeat ^= true;
        activity.change_repeat_button_picture();
        SharedPreferences.Editor edit = activity.sharedPreferences.edit();
        edit.putBoolean("repeat", activity.repeat);
        // apply writes to disk asynchronously, so the click handler does not block on storage.
        edit.apply();
        activity.Send_action_to_service(2, 0);
    }
}
