/*
 * Supplies the SQLite helper's Callback for the apm.db database at version 1, creating the
 * CacheBean table and handing that table's conversions between DataCache.CacheBean objects and
 * database rows to CacheBeanEntry.
 */
package com.renvozo.library.optimus.apm.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.List;

public class ApmTable implements SQLite.Callback {

    public final static String TYPE_INTEGER = "INTEGER";
    public final static String TYPE_TEXT = "TEXT";
    public final static String TYPE_REAL = "REAL";
    public final static String TYPE_BOOLEAN = "BLOB";

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "apm.db";

    public ApmTable() {
    }


    @Override
    public String getDatabaseName() {
        return DATABASE_NAME;
    }

    @Override
    public int getVersion() {
        return DATABASE_VERSION;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //do nothing
    }

    @Override
    public <T> void assignValuesByEntity(final String table, final T entity, final ContentValues values) {
        // Values are filled only for the CacheBean table with a CacheBean entity; any other table
        // or entity type leaves values empty.
        switch (table) {
            case CacheBeanEntry.TABLE_NAME:
                if (entity instanceof DataCache.CacheBean) {
                    CacheBeanEntry.assignValuesByEntity(entity, values);
                }
                break;
        }
    }

    @Override
    public Object newEntityByCursor(final String table, final Cursor cursor) {
        // Any other table yields null, which SQLite.query drops from its result list.
        switch (table) {
            case CacheBeanEntry.TABLE_NAME:
                return CacheBeanEntry.newTokenByCursor(cursor);
        }
        return null;
    }

    @Override
    public List<String> createTablesSQL() {
        // These statements are run by SQLite.onCreate when the database file is first created.
        return Arrays.asList(
                CacheBeanEntry.createTable()
        );
    }
}
