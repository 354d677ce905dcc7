/*
 * Rate button of MainActivity's dialog. It records rate_pressed in memory and under the preference
 * key "rate_key", then calls rate(), finishes and dismisses.
 */
package com.allevia.quran;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

public final class MainActivityRateClickListener implements View.OnClickListener {

    public final MainActivity mainActivity;

    public MainActivityRateClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        try {
            mainActivity.rate_pressed = true;
            SharedPreferences.Editor editor = mainActivity.sharedPreferences.edit();
            editor.putBoolean("rate_key", true);
            editor.apply();
            mainActivity.rate();
            mainActivity.finish();
            mainActivity.dialog.dismiss();
        } catch (Exception e) {
            mainActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + mainActivity.getPackageName())));
            mainActivity.dialog.dismiss();
            mainActivity.finish();
        }
    }
}
