// Stand-in for Google Play's APK expansion downloader library (DownloadProgressInfo): byte counts
// of a running download.
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
}
