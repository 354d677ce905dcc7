/*
 * Reads the app's bundled SQLite database through SQLiteAssetHelper and turns query rows into
 * lists for suras and their per-aya texts. Every query method opens a readable database and walks
 * the cursor once, adding one entry per row. It then closes both the cursor and the database
 * before returning. Per-aya methods filter the quran table by sura number, while the index methods
 * read the whole quran_index table in the order it is returned.
 */
package com.allevia.quran.reading.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.allevia.quran.reading.QuranIndex;
import com.allevia.quran.reading.db.helper.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.List;

public class DBManager extends SQLiteAssetHelper {
    private final static int DATABASE_VERSION = 1;
    private final static String DATABASE_NAME = "quran_db.db";

    /**
     * Shared instance, built lazily by getInstance.
     */
    public static DBManager INSTANTS;

    public DBManager(Context context) {
        super(context, DATABASE_NAME, null, null, DATABASE_VERSION, "DB_PASSWORD_PLACEHOLDER");
    }

    /**
     * The first call creates the instance with the given context. Later calls return that instance
     * and ignore their argument.
     */
    public static DBManager getInstance(Context context) {
        if (INSTANTS == null) INSTANTS = new DBManager(context);
        return INSTANTS;
    }

    /**
     * Returns the e3rab_quran value of every row of the sura, nulls included, so the list has one
     * entry per row.
     */
    public List<String> getE3rabList(int suraId) {
        List<String> e3rabList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String s = "SELECT * FROM quran " +
                "WHERE sura_num = ? ";
        Cursor cursor = db.rawQuery(s, new String[]{String.valueOf(suraId)});
        int index = cursor.getColumnIndex("e3rab_quran");
        while (cursor.moveToNext()) {
            e3rabList.add(cursor.getString(index));
        }
        cursor.close();
        db.close();
        return e3rabList;
    }

    /**
     * Unlike getE3rabList, this drops rows whose ma3ny_aya is NULL or empty. List positions here
     * therefore need not line up with aya numbers.
     */
    public List<String> getM3aniList(int suraId) {
        List<String> m3aniList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String s = "SELECT * FROM quran " +
                "WHERE sura_num = ? " +
                "AND ma3ny_aya IS NOT NULL " +
                "AND ma3ny_aya != ? ";
        Cursor cursor = db.rawQuery(s, new String[]{String.valueOf(suraId), ""});
        int index = cursor.getColumnIndex("ma3ny_aya");
        while (cursor.moveToNext()) {
            m3aniList.add(cursor.getString(index));
        }
        cursor.close();
        db.close();
        return m3aniList;
    }

    public List<String> getSuraList() {
        List<String> stringList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM quran_index";
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            stringList.add(cursor.getString(cursor.getColumnIndex("sura")));
        }
        cursor.close();
        db.close();
        return stringList;
    }

    /**
     * Ayat counts are read as ints, one per quran_index row, walked the same way as getSuraList
     * walks the sura names.
     */
    @SuppressLint("Range")
    public List<Integer> getSuraAyatNums() {
        List<Integer> ayatNums = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM quran_index";
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            ayatNums.add(cursor.getInt(cursor.getColumnIndex("num_ayat")));
            Log.e("dev_testing", "getSuraAyatNums: " + cursor.getInt(cursor.getColumnIndex("num_ayat")));
        }
        cursor.close();
        db.close();
        return ayatNums;
    }

    /**
     * position picks the commentary column: 1 is tafsir_saadi, 2 is tafsir_baghawi and 3 is
     * ebn_kather. 0 or any other value picks tafsir_moysar, so position 7 returns the moysar text.
     * One entry is returned per row of suraId.
     */
    public List<String> getTafsirList(int suraId, int position) {
        List<String> stringList = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();
        String s = "SELECT * FROM quran " +
                   "WHERE sura_num = ? ";
        Cursor cursor = database.rawQuery(s, new String[]{String.valueOf(suraId)});

        int index;
        switch (position) {
            case 1:
                index = cursor.getColumnIndex("tafsir_saadi");
                break;
            case 2:
                index = cursor.getColumnIndex("tafsir_baghawi");
                break;
            case 3:
                index = cursor.getColumnIndex("ebn_kather");
                break;
            case 0:
            default:
                index = cursor.getColumnIndex("tafsir_moysar");
                break;
        }

        while (cursor.moveToNext()) {
            stringList.add(cursor.getString(index));
        }
        cursor.close();
        database.close();
        return stringList;
    }

    /**
     * The sura index in table order: number (row order, 1-based), name, ayat count, type and the
     * page the sura starts on.
     */
    @SuppressLint("Range")
    public List<QuranIndex> getQuranIndexList() {
        List<QuranIndex> indexList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM quran_index", null);
        while (cursor.moveToNext()) {
            // Cursor positions start at 0, so the first row becomes sura 1. num_ayat is read as a
            // string here, unlike in getSuraAyatNums.
            indexList.add(new QuranIndex(cursor.getPosition() + 1,
                    cursor.getString(cursor.getColumnIndex("sura")),
                    cursor.getString(cursor.getColumnIndex("num_ayat")),
                    cursor.getString(cursor.getColumnIndex("type")),
                    cursor.getInt(cursor.getColumnIndex("page"))));
        }
        cursor.close();
        db.close();
        return indexList;
    }
}
