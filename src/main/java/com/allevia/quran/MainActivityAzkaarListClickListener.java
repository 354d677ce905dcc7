/*
 * Opens MyAzkaarListActivity on top of the main activity when clicked. MainActivity stays on the
 * back stack, so pressing back returns to it.
 */
package com.allevia.quran;

import android.content.Intent;
import android.view.View;

import com.allevia.quran.werd.MyAzkaarListActivity;

public final class MainActivityAzkaarListClickListener implements View.OnClickListener {

    public final MainActivity mainActivity;

    public MainActivityAzkaarListClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        mainActivity.startActivity(new Intent(mainActivity, MyAzkaarListActivity.class));
    }
}
