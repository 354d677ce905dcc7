/*
 * Opens an HttpURLConnection on the worker thread and decodes the response body into a Bitmap.
 * onPostExecute then sets that Bitmap on the view on the UI thread. Any failure yields null, and
 * the view keeps whatever it showed before.
 */
package com.allevia.quran;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the image at a URL in the background and shows it in the given view.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

    public final String url;
    public final ImageView imageView;

    public ImageLoadTask(String url, ImageView imageView) {
        this.url = url;
        this.imageView = imageView;
    }

    @Override
    public Bitmap doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream returns null when the bytes are not a decodable image, which
            // onPostExecute treats like a failed fetch.
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            return bitmap;
        } catch (Exception e) {
            // A bad URL or a network or I/O error ends here, so no exception reaches the caller.
            return null;
        }
    }

    @Override
    public void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        if (result != null && imageView != null) {
            imageView.setImageBitmap(result);
        }
    }
}
