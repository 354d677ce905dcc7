/*
 * Handles a tap by relaunching the download activity when toRestart is true. It copies the
 * launching intent, finishes the current instance and starts a new one from that copy.
 */
package com.solravia.data.google;

import android.content.Intent;
import android.view.View;

public final class StatusRestartClickListenerAlt implements View.OnClickListener {
    public final DownloadActivity activity;

    public StatusRestartClickListenerAlt(DownloadActivity downloadActivity) {
        this.activity = downloadActivity;
    }

    @Override
    public final void onClick(View view) {
        DownloadActivity downloadActivity = this.activity;
        if (downloadActivity.toRestart) {
            // The copy keeps the original launch data, so the restarted instance starts the same
            // way the first one did.
            Intent intent = new Intent(downloadActivity.getIntent());
            downloadActivity.finish();
            downloadActivity.startActivity(intent);
        }
    }
}
