package com.allevia.quran;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.solravia.data.google.ExpansionDownloaderService;

/**
 * The downloader's alarm receiver: when the alarm fires, the download service is started again if
 * a download is still required.
 */
public class SampleAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The error is only logged. If it is thrown, the alarm starts nothing this time.
            DownloaderService.startDownloadServiceIfRequired(context, intent, ExpansionDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
