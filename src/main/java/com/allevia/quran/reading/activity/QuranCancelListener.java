/*
 * Closes the held QuranActivity when the dialog it is attached to is cancelled, for example by
 * back or an outside tap.
 */
package com.allevia.quran.reading.activity;

import android.content.DialogInterface;

public final class QuranCancelListener implements DialogInterface.OnCancelListener {
    public final QuranActivity activity;

    @Override
    public final void onCancel(final DialogInterface dialog) {
        activity.finish();
    }

    public QuranCancelListener(final QuranActivity activity) {
        super();

        this.activity = activity;
    }
}
