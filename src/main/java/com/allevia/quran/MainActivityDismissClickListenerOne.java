/*
 * On click, dismisses MainActivity's dialog and then finishes the activity. Dismissing first means
 * the dialog is not left attached to a finishing activity.
 */
package com.allevia.quran;

import android.view.View;

public final class MainActivityDismissClickListenerOne implements View.OnClickListener {

    public final MainActivity mainActivity;

    public MainActivityDismissClickListenerOne(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        mainActivity.dialog.dismiss();
        mainActivity.finish();
    }
}
