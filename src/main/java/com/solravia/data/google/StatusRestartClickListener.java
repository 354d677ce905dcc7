/*
 * Restarts the download activity on tap, but only when its toRestart flag is set. It then
 * relaunches from a copy of the launching intent; otherwise the tap does nothing.
 */
package com.solravia.data.google;

import android.content.Intent;
import android.view.View;

public final class StatusRestartClickListener implements View.OnClickListener {
    public final DownloadActivity activity;

    public StatusRestartClickListener(DownloadActivity downloadActivity) {
        this.activity = downloadActivity;
    }

    @Override
    public final void onClick(View view) {
        DownloadActivity downloadActivity = this.activity;
        if (downloadActivity.toRestart) {
            // The intent is copied before finish, so the new instance gets the same action and
            // extras as the old one.
            Intent intent = new Intent(downloadActivity.getIntent());
            downloadActivity.finish();
            downloadActivity.startActivity(intent);
        }
    }
}
