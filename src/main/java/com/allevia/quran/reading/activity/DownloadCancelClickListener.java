package com.allevia.quran.reading.activity;

import android.content.DialogInterface;

/**
 * Cancel button of the download progress dialog: stops the download and cancels the dialog, whose
 * QuranCancelListener closes the reader.
 */
public final class DownloadCancelClickListener implements DialogInterface.OnClickListener {
    public final QuranActivity activity;

    public DownloadCancelClickListener(QuranActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // downloadTask is null when no download was started. cancel(true) also asks a running
        // transfer to stop.
        if (activity.downloadTask != null)
            activity.downloadTask.cancel(true);
        // cancel, not dismiss, so the dialog's cancel listener runs and closes the reader.
        dialog.cancel();
    }
}
