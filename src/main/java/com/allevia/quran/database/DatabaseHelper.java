/*
 * Queries an existing SQLite file directly instead of through the helper's managed database.
 * onCreate and onUpgrade are empty, so the file must already exist at the databases path. Each
 * getListProduct call opens the file read-only and reads the rows of one code ordered by id into
 * Product objects, then closes it again.
 */
package com.allevia.quran.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.allevia.quran.werd.model.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads Hisn al-Muslim from azkar.sqlite, the copy of the asset in the databases folder: table
 * "azkar" (id, code = category 1..30, zekr, counter).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DBNAME = "azkar.sqlite";

    public Context mContext;

    public DatabaseHelper(Context context) {
        super(context, DBNAME, null, 1);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Product> getListProduct(int code) {
        List<Product> productList = new ArrayList<>();
        // If the file is not at this path, openDatabase throws SQLiteException; the helper never
        // creates it.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(mContext.getDatabasePath(DBNAME).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // The code is bound as a parameter; a code with no rows yields an empty list.
        Cursor cursor = db.rawQuery("SELECT id, zekr, counter FROM azkar WHERE code = ? ORDER BY id",
                new String[]{String.valueOf(code)});
        while (cursor.moveToNext()) {
            productList.add(new Product(cursor.getInt(0), cursor.getString(1), cursor.getInt(2)));
        }
        // The cursor is closed before its database, and both are closed before returning, so no
        // connection stays open between calls.
        cursor.close();
        db.close();
        return productList;
    }
}
