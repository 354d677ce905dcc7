package com.allevia.quran.reading.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a ready-made database from the databases folder (or storageDir when given), first copying
 * assets/databases/name there if the app ships it. The password is kept for the callers; Android's
 * SQLite has no encryption.
 */
public class SQLiteAssetHelper extends SQLiteOpenHelper {

    public final String mPassword;

    public SQLiteAssetHelper(Context context, String name, String storageDir, SQLiteDatabase.CursorFactory factory, int version, String password) {
        // With storageDir the helper is given a full path in place of a bare name.
        super(context, storageDir == null ? name : new File(storageDir, name).getPath(), factory, version);
        mPassword = password;
        // Must name the same file the helper opens, so it follows the same storageDir rule as the
        // super call.
        File dbFile = storageDir == null ? context.getDatabasePath(name) : new File(storageDir, name);
        // Copies only when the file is absent. A downloaded or earlier copied file is never
        // overwritten.
        if (!dbFile.exists()) {
            copyFromAssets(context, "databases/" + name, dbFile);
        }
    }

    public static void copyFromAssets(Context context, String asset, File dbFile) {
        // open throws when the asset is not shipped, so nothing is created and the download step
        // runs.
        try (InputStream in = context.getAssets().open(asset)) {
            // FileOutputStream does not create folders, so the parent is made first.
            dbFile.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(dbFile)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1)
                    out.write(buffer, 0, count);
            }
        } catch (Exception e) {
            // not shipped: the database is downloaded instead
        }
    }

    /**
     * Opening a file that is absent creates an empty database, and this adds no tables to it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // the tables come with the database file
    }

    /**
     * A file older than the given version is kept unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Overridden because the default throws when the file's version is higher than the helper's.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // a downloaded file may carry a higher version: it is used as it is
    }
}
