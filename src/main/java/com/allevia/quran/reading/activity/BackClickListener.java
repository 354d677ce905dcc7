/*
 * Forwards any click to the held activity's back-press handling, so a view acts like the back
 * button.
 */
package com.allevia.quran.reading.activity;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class BackClickListener implements View.OnClickListener {

    public final AppCompatActivity activity;

    public BackClickListener(final AppCompatActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        this.activity.onBackPressed();
    }
}
