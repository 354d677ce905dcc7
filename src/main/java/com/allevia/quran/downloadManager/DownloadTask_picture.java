/*
 * Downloads one item on a worker thread, writing 4096-byte blocks to a ".part" file and reporting
 * percent progress. On success the part file is renamed over the destination. On cancel or error
 * the part file is deleted and false is returned. Back on the UI thread, onPostExecute resets the
 * manager's state, starts the next queued item, and then tells each listener whether the queue has
 * run dry.
 */
package com.allevia.quran.downloadManager;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Downloads one item of the manager's queue to its file (through a ".part" file, so an unfinished
 * file never takes the final name), then starts the next queued item and tells the listeners.
 */
@SuppressLint("StaticFieldLeak")
public class DownloadTask_picture extends AsyncTask<Void, Integer, Boolean> {
    public final DownloadItem item;
    public final DownloadManager manager;

    public DownloadTask_picture(DownloadItem item, DownloadManager manager) {
        this.item = item;
        this.manager = manager;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        File dest = new File(item.destFile);
        File part = new File(item.destFile + ".part");
        try {
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            URLConnection connection = new URL(item.url).openConnection();
            connection.connect();
            // getContentLength is -1 when the server sends no length, and then no progress is
            // published.
            int length = connection.getContentLength();
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(part);
            byte[] data = new byte[4096];
            long total = 0;
            int count;
            try {
                while ((count = input.read(data)) != -1) {
                    // Checked once per block, so a cancel stops the loop at the next read and the
                    // part file is deleted below.
                    if (isCancelled()) {
                        break;
                    }
                    total += count;
                    output.write(data, 0, count);
                    if (length > 0) {
                        // total is a long, so total * 100 does not overflow on large files; e.g.
                        // 1,536,000 of 3,072,000 bytes gives 50.
                        publishProgress((int) (total * 100 / length));
                    }
                }
            } finally {
                output.close();
                input.close();
            }
            if (isCancelled()) {
                part.delete();
                return false;
            }
            // The old file is removed first so the rename gives the finished download the final
            // name.
            if (dest.exists()) {
                dest.delete();
            }
            // The rename's outcome becomes the success flag passed to the listeners.
            return part.renameTo(dest);
        } catch (Exception e) {
            part.delete();
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Counts the current item plus those still queued, e.g. two queued items give 3.
        int count = manager.downloadQueue.size() + 1;
        // Iterates a copy, so a listener may add or remove listeners during the callback.
        for (DownloadManagerListener listener : new ArrayList<>(manager.listeners)) {
            listener.onProgressUpdate(count, values[0], item.name);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        manager.task_picture = null;
        manager.actualDownloading = null;
        // running must be false before startDownloading, which otherwise returns at once.
        manager.running = false;
        manager.startDownloading();
        // If the queue was empty, startDownloading left running false, so listeners are told the
        // queue is finished.
        boolean finished = !manager.running;
        for (DownloadManagerListener listener : new ArrayList<>(manager.listeners)) {
            listener.onDownloadFinish(item.url, item.destFile, result, item.name, finished);
        }
    }
}
