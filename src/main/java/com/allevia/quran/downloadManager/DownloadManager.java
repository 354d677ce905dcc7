package com.allevia.quran.downloadManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Downloads the queued items one at a time. One manager is shared through the static manager
 * field, so a queue outlives the screen that filled it.
 */
public class DownloadManager {
    /**
     * Not created in this class. Callers set it before queueing.
     */
    public static DownloadManager manager;

    public final Queue<DownloadItem> downloadQueue = new LinkedList<>();
    public final ArrayList<DownloadManagerListener> listeners = new ArrayList<>();
    public boolean running = false;
    public DownloadItem actualDownloading;
    public DownloadTask_picture task_picture;

    /**
     * Starts the first queued item; each finished task starts the next one.
     */
    public void startDownloading() {
        // Only one task runs at a time. Items queued during a run are picked up when that task
        // finishes.
        if (running || downloadQueue.isEmpty()) {
            return;
        }
        actualDownloading = downloadQueue.remove();
        task_picture = new DownloadTask_picture(actualDownloading, this);
        // running is set before execute, so any further call returns at once.
        running = true;
        task_picture.execute(new Void[0]);
    }

    /**
     * Empties the queue and cancels the running task, which then removes its unfinished file.
     */
    public void stopDownloading() {
        downloadQueue.clear();
        if (task_picture != null) {
            // A cancelled AsyncTask gets onCancelled, not onPostExecute, so listeners hear no
            // finish and the next item does not start.
            task_picture.cancel(true);
            task_picture = null;
        }
        actualDownloading = null;
        running = false;
    }
}
