package com.allevia.quran.downloadManager;

/**
 * One queued download: the address, the file it is saved to, and the name shown to the listeners.
 */
public class DownloadItem {
    public String url;
    public String destFile;
    public String name;

    /**
     * destFile is the final path. The task first writes destFile plus ".part".
     */
    public DownloadItem(String url, String destFile, String name) {
        this.url = url;
        this.destFile = destFile;
        this.name = name;
    }
}
