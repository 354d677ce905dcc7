/*
 * Opens AzkaarMuslemActivity on top of the main activity when clicked. MainActivity is not
 * finished, so pressing back returns to the main screen.
 */
package com.allevia.quran;

import android.content.Intent;
import android.view.View;

import com.allevia.quran.azkar_muslem.AzkaarMuslemActivity;

public final class MainActivityAzkaarMuslemClickListener implements View.OnClickListener {

    public final MainActivity mainActivity;

    public MainActivityAzkaarMuslemClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        mainActivity.startActivity(new Intent(mainActivity, AzkaarMuslemActivity.class));
    }
}
