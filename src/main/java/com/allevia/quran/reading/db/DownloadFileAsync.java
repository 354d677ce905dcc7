/*
 * Downloads a file over HTTP on a background thread, following redirects, into a "temp" file in
 * the target folder. On the main thread it then renames that file to the URL's last path segment
 * and unpacks it in the same folder. The listener is always cast to QuranActivity. onPreExecute
 * builds the progress dialog and stores its views on the activity, onProgressUpdate writes
 * percentages into them, and onPostExecute either restarts the activity or shows a network or
 * retry dialog. dbFile is set by doInBackground and read by onPostExecute.
 */
package com.allevia.quran.reading.db;

import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.allevia.hossary.R;
import com.allevia.quran.App;
import com.allevia.quran.reading.activity.DownloadCancelClickListener;
import com.allevia.quran.reading.activity.DownloadExitClickListener;
import com.allevia.quran.reading.activity.DownloadRetryClickListener;
import com.allevia.quran.reading.activity.NetworkProblemOkClickListener;
import com.allevia.quran.reading.activity.QuranActivity;
import com.allevia.quran.util.Tools;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/*
 Downloads a zip file into the parent directory, unpacks it and shows
 the progress in the listening activity.
*/
public class DownloadFileAsync extends AsyncTask<String, String, Boolean> {

    public final OnFileDownloadListener listener;
    public final String fileurl;
    public final String mParentDir;
    public final String mParentDirPath;
    public final String mZipFileName;
    public File dbFile;
    public String fileName;

    public DownloadFileAsync(final String fileURL, final String ParentDirPath, final String parentDir, final String zipFileName, OnFileDownloadListener listener) {
        super();
        this.listener = listener;
        fileurl = fileURL;
        mParentDir = parentDir;
        // Joins the base path and folder name with "/", so "/files" and "db" give "/files/db". The
        // result is the download folder, the unpack folder and the prefix for the canonical path
        // check.
        mParentDirPath = ParentDirPath + "/" + parentDir;
        mZipFileName = zipFileName;
        // Keeps everything after the last "/", so ".../x/quran_db.zip" gives "quran_db.zip". A URL
        // with no "/" keeps the whole string, since lastIndexOf returns -1.
        fileName = fileURL.substring(fileURL.lastIndexOf("/") + 1);
    }

    /**
     * Sends a GET and recurses on the Location header for 301, 302, 303 or 307. Any other status,
     * errors included, returns the connection unchanged, so the caller must check the code itself.
     */
    public static HttpURLConnection getConnection(String fileurl) throws Exception {
        URL url = new URL(fileurl);

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        int responseCode = connection.getResponseCode();
        boolean redirect = false;

        // normally, 3xx is redirect
        if (responseCode != HttpURLConnection.HTTP_OK) {
            if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                    || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                    || responseCode == HttpURLConnection.HTTP_SEE_OTHER
                    || responseCode == 307) {
                redirect = true;
            }
        }

        if (redirect) {
            // get redirect url from "location" header field
            String newUrl = connection.getHeaderField("Location");
            // open the new connection again
            System.out.println("Redirect to URL : " + newUrl);
            return getConnection(newUrl);
        } else {
            return connection;
        }
    }

    @Override
    public Boolean doInBackground(final String... sUrl) {
        try {
            HttpURLConnection connection = getConnection(fileurl);
            // Takes the URL from the final connection, so the stream opened below reads the
            // address reached after redirects.
            URL url = connection.getURL();
            connection.connect();

            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new FileNotFoundException("No file to download. Server replied HTTP code: " + responseCode);
            }

            // getting file length
            int lenghtOfFile = connection.getContentLength();

            // input stream to read file - with 8k buffer
            InputStream input = new BufferedInputStream(url.openStream());
            File folder = new File(mParentDirPath);
            // In case there is no folder
            if (!folder.exists())
                folder.mkdirs();

            // The body is written to "temp" first and gets its real name only in onPostExecute,
            // after the whole body was read.
            dbFile = new File(folder, "temp");
            // Output stream to write file
            FileOutputStream output = new FileOutputStream(dbFile);

            // Each read fills up to 1024 bytes, and count says how many of them are valid to
            // write.
            byte[] data = new byte[1024];

            // A long keeps total * 100 from overflowing int on large files.
            long total = 0;

            while (true) {
                int count = input.read(data);
                if (count == -1)
                    break;

                // Cancellation is checked once per chunk, after each read, so a cancel takes
                // effect at the next chunk.
                if (isCancelled()) {
                    input.close();
                    output.close();
                    // Returning null on cancel makes AsyncTask call onCancelled, not
                    // onPostExecute.
                    return null;
                }
                // The percent uses the server's Content-Length: 512000 of 1024000 bytes gives 50.
                // Without a length (-1 or 0) no progress is shown.
                total += count;
                // publishing the progress....
                // After this onProgressUpdate will be called
                if (lenghtOfFile > 0)
                    publishProgress("" + (int) (total * 100 / lenghtOfFile));

                // writing data to file
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();

        } catch (Exception e) {
            // Any exception, including the non-200 status thrown above, becomes false, and
            // onPostExecute shows it as an error.
            return false;
        }
        return true;
    }

    @Override
    public void onPostExecute(Boolean result) {
        if (listener != null) {
            if (result) {
                // Moves the temp file into the target folder under the URL's file name before
                // checking and unpacking it.
                File file = new File(mParentDirPath, fileName);
                dbFile.renameTo(file);
                String canonicalPath;
                try {
                    canonicalPath = file.getCanonicalPath();
                    // The canonical path must stay inside the target directory, or the download
                    // counts as failed.
                    if (!canonicalPath.startsWith(mParentDirPath)) {
                        throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", canonicalPath));
                    }
                    // Unpacks the renamed zip into the same folder it was downloaded to.
                    Tools.decompress(mParentDirPath + "/" + fileName, mParentDirPath);

                    // close the progress dialog and restart the activity
                    QuranActivity activity = (QuranActivity) listener;
                    AppCompatDialog dialog = activity.dialog;
                    if (dialog != null)
                        dialog.dismiss();
                    // Finishes the activity and starts it again with its own intent, relaunching
                    // it after a successful unpack.
                    activity.finish();
                    activity.startActivity(activity.getIntent());
                } catch (Exception e) {
                    // A failed unpack is shown as a failed download.
                    onPostExecute(false);
                }
            } else {
                QuranActivity activity = (QuranActivity) listener;
                // With no connection, shows a one-button network dialog. Otherwise shows a dialog
                // offering retry or exit.
                if (!App.isConnected(activity)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getString(R.string.network_problem));
                    builder.setMessage(R.string.connect_restart);
                    builder.setPositiveButton(R.string.Ok, new NetworkProblemOkClickListener(activity));
                    builder.setCancelable(false);
                    try {
                        builder.show();
                    } catch (Exception e) {
                        // ignored
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getString(R.string.download_failed));
                    builder.setMessage(R.string.download_error);
                    builder.setPositiveButton(R.string.Ok, new DownloadRetryClickListener(activity));
                    builder.setNegativeButton(R.string.exit, new DownloadExitClickListener(activity));
                    builder.setCancelable(false);
                    try {
                        builder.show();
                    } catch (Exception e) {
                        // ignored
                    }
                }
                // The progress dialog is dismissed and a snackbar shown after either dialog,
                // unless the activity is already finishing.
                if (!activity.isFinishing()) {
                    AppCompatDialog dialog = activity.dialog;
                    if (dialog != null)
                        dialog.dismiss();
                    Snackbar.make(activity.mContentView, R.string.download_error, Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Labels the step in the dialog title: a URL ending in "quran_db.zip" is step 1 of 2, and
        // any other URL is step 2.
        int index = (fileurl.endsWith("quran_db.zip")) ? 1 : 2;
        if (listener != null) {
            QuranActivity activity = (QuranActivity) listener;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(R.layout.progress_dialog);
            builder.setTitle(activity.getString(R.string.downloading) + " " + index + "/2");
            builder.setMessage(activity.getString(R.string.loading_db_message));
            builder.setCancelable(false);
            builder.setPositiveButton(activity.getString(R.string.cancel), new DownloadCancelClickListener(activity));
            // The view fields are looked up only after show(), on the shown dialog. If the
            // activity is finishing they are not set here, and onProgressUpdate null-checks each
            // one.
            if (!activity.isFinishing()) {
                activity.dialog = builder.create();
                activity.dialog.show();
                activity.textProgress = activity.dialog.findViewById(R.id.tv_progress);
                activity.textTotal = activity.dialog.findViewById(R.id.tv_total);
                activity.progressBar = activity.dialog.findViewById(R.id.progress);
            }
        }
    }

    @Override
    public void onProgressUpdate(String... progress) {
        if (listener != null) {
            // progress[0] is the decimal string from publishProgress, such as "50", parsed back
            // into an int for the texts and the bar.
            int percent = Integer.parseInt(progress[0]);
            QuranActivity activity = (QuranActivity) listener;
            if (activity.textProgress != null)
                activity.textProgress.setText(String.format(Locale.ENGLISH, "%d", percent) + "%");
            if (activity.textTotal != null)
                activity.textTotal.setText(activity.getString(R.string.download_total, percent));
            if (activity.progressBar != null)
                activity.progressBar.setProgress(percent);
        }
    }
}
