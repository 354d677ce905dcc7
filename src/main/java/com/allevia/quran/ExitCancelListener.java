/*
 * Ends the process with System.exit(0) whenever the dialog it is attached to is cancelled.
 */
package com.allevia.quran;

import android.content.DialogInterface;

public class ExitCancelListener implements DialogInterface.OnCancelListener {
    public ExitCancelListener(final MainActivity activity) {
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        System.exit(0);
    }

}
