/*
 * Owns the SQLite database that stores analytics events. EventDbOpenHelper creates a single events
 * table at schema version 1. It only logs on an upgrade, and on a downgrade it drops every user
 * table and recreates the schema from scratch. The wrapper closes the helper when it is finalized.
 */
package com.bradalin.datafinder;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvozo.library.datafinder.log.DataFinderLog;

import java.util.ArrayList;

/**
 * 数据库
 */

public final class DataFinderDatabase {
    /*提供app存储/获取数据库操作*/
    public final EventDbOpenHelper openHelper;

    /**
     * Static slot for a shared instance; nothing in this class assigns it.
     */
    public static DataFinderDatabase sharedInstance;

    public DataFinderDatabase(Context context) {
        openHelper = new EventDbOpenHelper(context);
    }

    /**
     * Closes the helper when the wrapper is garbage-collected; a close failure is logged and does
     * not stop super.finalize.
     */
    @Override
    public final void finalize() throws Throwable {
        try {
            if (openHelper != null) {
                openHelper.close();
            }
        } catch (Exception e) {
            DataFinderLog.INSTANCE.e("DataFinderDatabaseHelper", "mOpenHelper.close failed: " + e.toString());
        }
        super.finalize();
    }

    public final class EventDbOpenHelper extends SQLiteOpenHelper {

        public EventDbOpenHelper(Context context) {
            // Database file name and version 1. A file with a higher stored version triggers
            // onDowngrade; a lower one triggers onUpgrade.
            super(context, "mtdatafinder.db", null, 1);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            // Every column except _id is NOT NULL with a default, so inserts may omit any of them.
            // For example, bssid falls back to 'no_wifi'.
            db.execSQL("CREATE TABLE events (" +
                    " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    " event_id TEXT NOT NULL DEFAULT ''," +
                    " event_type INTEGER NOT NULL DEFAULT 0," +
                    " event_source TEXT NOT NULL DEFAULT 0," +
                    " time INTEGER NOT NULL DEFAULT 0," +
                    " duration INTEGER NOT NULL DEFAULT 0," +
                    " params TEXT NOT NULL DEFAULT ''," +
                    " device_info TEXT NOT NULL DEFAULT ''," +
                    " session_id INTEGER NOT NULL DEFAULT 0," +
                    " event_persistent BOOL NOT NULL DEFAULT 0," +
                    " event_log_id INTEGER NOT NULL DEFAULT 0," +
                    " switch_state TEXT NOT NULL DEFAULT ''," +
                    " permission_state TEXT NOT NULL DEFAULT ''," +
                    " bssid TEXT NOT NULL DEFAULT 'no_wifi'," +
                    " geo_location_info TEXT NOT NULL DEFAULT ''," +
                    "event_priority INTEGER NOT NULL DEFAULT 0 " +
                    " );");
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            DataFinderLog.INSTANCE.w("DataFinderDatabaseHelper",
                    "====== unknown upgrade_from_%d_to_%d ======", oldVersion, newVersion);
        }

        @Override
        public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Table names are collected first and the cursor closed before any DROP, so the schema
            // is not changed while being read.
            String SELECT_TABLE_LIST = "SELECT name FROM sqlite_master WHERE type='table'";
            Cursor c = db.rawQuery(SELECT_TABLE_LIST, null);
            ArrayList<String> tableList = new ArrayList<>();
            while (c.moveToNext()) {
                tableList.add(c.getString(0));
            }
            c.close();

            for (String table : tableList) {
                // Skips SQLite and Android internal tables, such as android_metadata; every other
                // table is dropped, and its data is lost.
                if (table.startsWith("sqlite_") || table.startsWith("android_")) {
                    continue;
                }
                db.execSQL("DROP TABLE IF EXISTS " + table);
                DataFinderLog.INSTANCE.i("DataFinderDatabaseHelper", "Clear database with:" + table);
            }
            // Recreates the empty events table so the database matches version 1 again.
            onCreate(db);
        }
    }
}
