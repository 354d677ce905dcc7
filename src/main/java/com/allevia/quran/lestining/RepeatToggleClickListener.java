/*
 * Flips the activity's repeat flag before anything else, so the button picture and the stored
 * "repeat" preference both read the new value; action 2 is sent to the service last.
 */
package com.allevia.quran.lestining;

import android.content.SharedPreferences;
import android.view.View;

// Flips repeat, shows it, saves it and tells the service (twin of PlayerRepeatClickListener).
public final class RepeatToggleClickListener implements View.OnClickListener {
    public final b_q_online activity;

    public RepeatToggleClickListener(b_q_online activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // XOR with true flips the flag: true becomes false and false becomes true.
        activity.repeat ^= true;
        activity.change_repeat_button_picture();
        SharedPreferences.Editor edit = activity.sharedPreferences.edit();
        edit.putBoolean("repeat", activity.repeat);
        edit.apply();
        activity.Send_action_to_service(2, 0);
    }
}
