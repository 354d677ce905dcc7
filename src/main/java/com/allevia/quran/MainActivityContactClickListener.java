/*
 * Contact button of MainActivity's dialog. It sets contact_pressed both in memory and in
 * preferences under the same key, opens the Email activity and dismisses the dialog. If any step
 * throws, it finishes MainActivity instead.
 */
package com.allevia.quran;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

public final class MainActivityContactClickListener implements View.OnClickListener {

    public final MainActivity mainActivity;

    public MainActivityContactClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        try {
            mainActivity.contact_pressed = true;
            SharedPreferences.Editor editor = mainActivity.sharedPreferences.edit();
            editor.putBoolean("contact_pressed", true);
            // apply() updates the in-memory preferences at once and writes them to disk in the
            // background.
            editor.apply();
            mainActivity.startActivity(new Intent(mainActivity, Email.class));
            mainActivity.dialog.dismiss();
        } catch (Exception e) {
            mainActivity.finish();
        }
    }
}
