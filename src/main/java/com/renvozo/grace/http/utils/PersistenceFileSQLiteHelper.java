/*
 * Stores download progress in a one-table SQLite database, one row per url, holding the file's
 * full size and the bytes already written. queryFileDownloadInfo returns a row as a JSONObject
 * with the keys filesize and write. Insert writes or replaces a row, update changes only an
 * existing row, and delete removes it. closeFileResponseHelper closes the database that the other
 * calls open on demand.
 */
package com.renvozo.grace.http.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps, per url, how long a downloaded file is and how much of it is written, so a download
 * can resume from there.
 */
public class PersistenceFileSQLiteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "grace_file_download.db";
    private static final String TABLE = "file_download";

    public PersistenceFileSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url is the primary key, so each url has at most one row.
        db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, filesize INTEGER, write INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * {"filesize": ..., "write": ...} for the url, or null when none is kept.
     */
    public JSONObject queryFileDownloadInfo(String url) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"filesize", "write"},
                "url = ?", new String[]{url}, null, null, null)) {
            // A url with no row gives null, the same result as a JSON failure below.
            if (!cursor.moveToFirst()) {
                return null;
            }
            JSONObject info = new JSONObject();
            info.put("filesize", cursor.getLong(0));
            info.put("write", cursor.getLong(1));
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    public void insertFileDownloadInfo(String url, long fileSize, long write) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("filesize", fileSize);
        values.put("write", write);
        // CONFLICT_REPLACE overwrites the existing row for the same url instead of failing on the
        // primary key.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updataFileDownloadInfo(String url, long fileSize, long write) {
        ContentValues values = new ContentValues();
        values.put("filesize", fileSize);
        values.put("write", write);
        // Unlike insert, this changes nothing when the url has no row yet.
        getWritableDatabase().update(TABLE, values, "url = ?", new String[]{url});
    }

    public void deleteFileDownloadInfo(String url) {
        getWritableDatabase().delete(TABLE, "url = ?", new String[]{url});
    }

    public void closeFileResponseHelper() {
        close();
    }
}
