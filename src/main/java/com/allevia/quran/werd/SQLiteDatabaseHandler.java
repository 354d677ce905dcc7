/*
 * Each instance opens one SQLite file, chosen by the name passed in, holding a single details
 * table of name and counter rows. Every method opens the database, does one insert, delete or
 * query, and closes it again, so no connection stays open between calls. Queries always sort by
 * id, so the lists from getNames and getCounters line up by index.
 */
package com.allevia.quran.werd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.allevia.quran.werd.model.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's azkar in table "details" of the database named by dbName ("My_Azkar" keeps each zikr's
 * count, "My_Azkar_temp" the count left today).
 */
public class SQLiteDatabaseHandler extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 1;
    public static final String TABLE_DETAILS = "details";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "detname";
    public static final String KEY_COUNTER = "detcounter";

    public SQLiteDatabaseHandler(Context context, String dbName) {
        super(context, dbName, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This runs only when the file is first created. Integer affinity stores a numeric string
        // such as "33" as the number 33.
        db.execSQL("CREATE TABLE " + TABLE_DETAILS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_NAME + " TEXT, " + KEY_COUNTER + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertDetails(String name, String counter) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, name);
        values.put(KEY_COUNTER, counter);
        db.insert(TABLE_DETAILS, null, values);
        db.close();
    }

    public void deleteRowByTitle(String name) {
        SQLiteDatabase db = getWritableDatabase();
        // Deletes every row with exactly that name, so duplicates are removed together.
        db.delete(TABLE_DETAILS, KEY_NAME + "=?", new String[]{name});
        db.close();
    }

    public List<Product> getAllDetails() {
        List<Product> productList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_DETAILS, new String[]{KEY_ID, KEY_NAME, KEY_COUNTER},
                null, null, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            // Column indexes follow the projection: id, name, counter.
            productList.add(new Product(cursor.getInt(0), cursor.getString(1), cursor.getInt(2)));
        }
        cursor.close();
        db.close();
        return productList;
    }

    public List<String> getNames() {
        return getColumn(KEY_NAME);
    }

    public List<String> getCounters() {
        // Counters come back as text, so 7 arrives as "7".
        return getColumn(KEY_COUNTER);
    }

    private List<String> getColumn(String column) {
        List<String> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Sorting by id makes entry i of getNames and entry i of getCounters describe the same
        // row.
        Cursor cursor = db.query(TABLE_DETAILS, new String[]{column}, null, null, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return list;
    }
}
