/*
 * Static helpers with no state of their own. The page theme and other settings come from the
 * default SharedPreferences. decompress streams each zip entry to disk under the target folder and
 * deletes the zip only after every entry is written. displayImageRound fetches an image on a plain
 * thread and touches the view only back on the UI thread.
 */
package com.allevia.quran.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.allevia.hossary.R;
import com.allevia.quran.reading.db.DecompressFast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The app's own helpers: preferences, toolbar, intents, unzipping, status bar and round images.
 */
public final class Tools {

    public static SharedPreferences.Editor getEditor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit();
    }

    /** The chosen rewaya / page theme 1..5, 0 when none has been chosen. */
    public static int getPageThemePref(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("com.allevia.quran.PREF_PAGE_THEME", 0);
    }

    public static void setupToolbar(AppCompatActivity activity, String title) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        // This must run after setContentView, because the toolbar is looked up in the activity's
        // layout.
        activity.getSupportActionBar().setTitle(title);
    }

    public static void runIntent(String action, Uri data, Activity activity, Class<?> cls, int requestCode) {
        // The result comes back to the activity's onActivityResult together with requestCode.
        activity.startActivityForResult(new Intent(action, data, activity, cls), requestCode);
    }

    /** Unpacks the zip file into dir, then deletes it. */
    public static void decompress(String zipFile, String dir) throws Exception {
        // DecompressFast only supplies the paths and creates directories here; the loop below
        // copies the entries.
        DecompressFast d = new DecompressFast(zipFile, dir);
        ZipInputStream zin = new ZipInputStream(new FileInputStream(d._zipFile));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry ze;
            while ((ze = zin.getNextEntry()) != null) {
                // Entry names are resolved under _location as they stand, which keeps the zip's
                // folder layout.
                File f = new File(d._location, ze.getName());
                if (ze.isDirectory()) {
                    // Directory entries only create the folder. File entries create their own
                    // parents below, so a zip without directory entries still unpacks.
                    d._dirChecker("/" + ze.getName());
                    continue;
                }
                f.getParentFile().mkdirs();
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f));
                int count;
                // Reads 8 KB at a time. zin.read returns -1 at the end of the current entry, not
                // at the end of the whole zip.
                while ((count = zin.read(buffer)) != -1)
                    out.write(buffer, 0, count);
                out.close();
                zin.closeEntry();
            }
        } finally {
            // If an entry fails, the stream is still closed, but the delete below is skipped and
            // the zip stays on disk.
            zin.close();
        }
        new File(d._zipFile).delete();
    }

    public static void setSystemBarColor(Activity activity) {
        // setStatusBarColor only takes effect with system bar backgrounds drawn and translucent
        // status cleared.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.colorPrimary));
    }

    /** Loads the image at url in the background and shows it round in the view. */
    public static void displayImageRound(final Activity activity, final ImageView imageView, final String url) {
        // Opening the URL runs on a new thread because the main thread must not do network access.
        new Thread(() -> {
            try {
                InputStream in = new URL(url).openStream();
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                // decodeStream returns null for data that is not an image; the view is then left
                // unchanged.
                if (bitmap == null)
                    return;
                // The view may only be changed on the UI thread.
                activity.runOnUiThread(() -> {
                    RoundedBitmapDrawable round = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
                    round.setCircular(true);
                    imageView.setImageDrawable(round);
                });
            } catch (Exception e) {
                // no image: the view keeps its placeholder
            }
        }).start();
    }
}
