/*
 * Click handler that ends the process through System.exit(0); it keeps the activity so that the
 * activity's shared dialog field can be dismissed.
 */
package com.allevia.quran;

import android.view.View;

public class ExitClickListener implements View.OnClickListener {

    final MainActivity activity;
    public ExitClickListener(final MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        try {
            System.exit(0);
            activity.dialog.dismiss();
        } catch (Exception e) {
            activity.dialog.dismiss();
            System.exit(0);
        }
    }
}
