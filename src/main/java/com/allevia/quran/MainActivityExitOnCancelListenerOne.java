/*
 * Stateless shared cancel listener. When the attached dialog is cancelled, System.exit(0) ends the
 * whole process rather than finishing one activity.
 */
package com.allevia.quran;

import android.content.DialogInterface;

public final class MainActivityExitOnCancelListenerOne implements DialogInterface.OnCancelListener {
    public static final MainActivityExitOnCancelListenerOne INSTANCE = new MainActivityExitOnCancelListenerOne();

    MainActivityExitOnCancelListenerOne() {
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        System.exit(0);
    }
}
