package com.allevia.quran.downloadManager;

/**
 * Told on the UI thread about the queue of the shared DownloadManager.
 */
public interface DownloadManagerListener {
    /**
     * downloadFinished is true when the queue is empty after this file.
     */
    void onDownloadFinish(String fromUrl, String downloaded_file, boolean downloadSuccessful, String RealName, boolean downloadFinished);

    /**
     * totalDownloadsCount counts this file and those still queued.
     */
    void onProgressUpdate(int totalDownloadsCount, int percent, String RealName);
}
