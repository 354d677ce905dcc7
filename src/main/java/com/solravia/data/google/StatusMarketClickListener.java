/*
 * Handles a tap on the download status view. In state 15 it opens the app's store listing and
 * falls back to a web page URL when no activity handles market: links. In any other state, if
 * toRestart is set, it restarts the activity from a copy of its launching intent.
 */
package com.solravia.data.google;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class StatusMarketClickListener implements View.OnClickListener {
    public final DownloadActivity activity;

    public StatusMarketClickListener(DownloadActivity downloadActivity) {
        this.activity = downloadActivity;
    }

    @Override
    public final void onClick(View view) {
        DownloadActivity downloadActivity = this.activity;
        if (downloadActivity.mState == 15) {
            Uri parse = Uri.parse("market://details?id=" + downloadActivity.getPackageName());
            Intent intent = new Intent("android.intent.action.VIEW", parse);
            intent.addFlags(1208483840);
            try {
                downloadActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No store app installed; open the store page in a browser
                downloadActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + downloadActivity.getPackageName())));
            }
        } else if (downloadActivity.toRestart) {
            // The intent is copied before finish, so the restart reuses the original action and
            // extras.
            Intent intent2 = new Intent(downloadActivity.getIntent());
            downloadActivity.finish();
            // The current instance finishes first and the copy then starts, so a fresh instance
            // replaces the old one.
            downloadActivity.startActivity(intent2);
        }
    }
}
