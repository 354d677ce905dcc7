/*
 * Dismisses its dialog and then finishes the reader activity it holds.
 */
package com.allevia.quran.reading.activity;

import android.content.DialogInterface;

/**
 * Exit of the "download failed" dialog: closes the reader.
 */
public final class DownloadExitClickListener implements DialogInterface.OnClickListener {
    public final QuranActivity activity;

    public DownloadExitClickListener(QuranActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before finishing, so it closes together with the activity.
        dialog.dismiss();
        activity.finish();
    }
}
