package com.allevia.quran.reading.activity;

import android.content.DialogInterface;

/**
 * Retry of the "download failed" dialog: starts the missing download again.
 */
public final class DownloadRetryClickListener implements DialogInterface.OnClickListener {
    public final QuranActivity activity;

    public DownloadRetryClickListener(QuranActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // loadData checks again what is missing, so the retry resumes at the step that failed.
        activity.loadData();
    }
}
