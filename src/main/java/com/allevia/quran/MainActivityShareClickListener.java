/*
 * Share button of MainActivity's dialog. It records share_pressed in preferences before calling
 * onshare() and dismissing the dialog. If any step throws, the whole process exits through
 * System.exit(0).
 */
package com.allevia.quran;

import android.content.SharedPreferences;
import android.view.View;

public final class MainActivityShareClickListener implements View.OnClickListener {

    public final MainActivity mainActivity;

    public MainActivityShareClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        try {
            SharedPreferences.Editor editor = mainActivity.sharedPreferences.edit();
            editor.putBoolean("share_pressed", true);
            editor.apply();
            mainActivity.onshare();
            mainActivity.dialog.dismiss();
        } catch (Exception e) {
            System.exit(0);

        }
    }
}
