/*
 * Wraps Android's SQLiteOpenHelper behind static methods that share one instance, set by init,
 * which must run before any other static call. Each operation opens the database and closes it in
 * finally. Writes run in a transaction that commits only when the body finishes without throwing.
 * The Callback passed to init decides how an entity becomes ContentValues, how a cursor row
 * becomes an entity and which tables exist, and onCreate and onUpgrade forward to it.
 */
package com.renvozo.library.optimus.apm.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvozo.library.optimus.apm.utils.ApmLogger;

import java.util.ArrayList;
import java.util.List;

final public class SQLite extends SQLiteOpenHelper {
    /**
     * This instance is replaced on every init; before the first init it is null and every static
     * call throws NullPointerException.
     */
    private static SQLite INSTANCE;

    private final Callback callBack;

    private SQLite(final Context context, final Callback callBack) {
        super(context, callBack.getDatabaseName(), null, callBack.getVersion());
        this.callBack = callBack;
    }

    public static void init(final Context context, final Callback callBack) {
        INSTANCE = new SQLite(context, callBack);
    }

    public static <T> void insert(final String table, final T entity) {
        final SQLiteDatabase database = INSTANCE.getWritableDatabase();
        database.beginTransaction();
        try {
            final ContentValues cv = new ContentValues();
            INSTANCE.callBack.assignValuesByEntity(table, entity, cv);
            // insert returns the new row id, or -1 on failure. A CacheBean without an id gets the
            // new id written back, so a later remove can delete that exact row.
            final long id = database.insert(table, null, cv);
            if (entity instanceof com.renvozo.library.optimus.apm.cache.DataCache.CacheBean && ((DataCache.CacheBean)entity).id <= 0) {
                ((DataCache.CacheBean)entity).id = id > 0 ? (int)id : ((DataCache.CacheBean)entity).id;
            }
            cv.clear();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Closing the database after each call means the next call reopens it through the
            // helper.
            database.close();
        }

    }

    public static <T> void insert(final String table, final List<T> entities) {
        final SQLiteDatabase database = INSTANCE.getWritableDatabase();
        database.beginTransaction();
        try {
            final ContentValues cv = new ContentValues();
            // All entities share one transaction, so a throw from any of them rolls back the whole
            // batch.
            for (final T entity : entities) {
                INSTANCE.callBack.assignValuesByEntity(table, entity, cv);
                final long id = database.insert(table, null, cv);
                if (entity instanceof com.renvozo.library.optimus.apm.cache.DataCache.CacheBean && ((DataCache.CacheBean)entity).id <= 0) {
                    ((DataCache.CacheBean)entity).id = id > 0 ? (int)id : ((DataCache.CacheBean)entity).id;
                }
                // Clearing is required because the same ContentValues is reused. A CacheBean sets
                // _id only when it has one, so without clearing, a stale _id from the previous
                // entity would be inserted again.
                cv.clear();
            }
            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();
            database.close();
        }

    }

    public static <T> void update(final String table, final T entity, final String whereClause, final String[] whereArgs) {
        final SQLiteDatabase database = INSTANCE.getWritableDatabase();
        database.beginTransaction();
        try {
            final ContentValues cv = new ContentValues();
            INSTANCE.callBack.assignValuesByEntity(table, entity, cv);
            // Every row matching whereClause receives all the values the callback assigns for the
            // entity.
            database.update(table, cv, whereClause, whereArgs);
            cv.clear();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    public static <T> List<T> query(final String table, final String sql, final String[] selectionArgs) {
        final List<T> entities;
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = INSTANCE.getReadableDatabase();
            cursor = database.rawQuery(sql, selectionArgs);
            entities = new ArrayList<>(cursor.getCount());

            if (cursor.moveToFirst()) {
                do {
                    // Rows the callback cannot map come back as null and are skipped, so the list
                    // may be shorter than the row count.
                    final T entity = (T) INSTANCE.callBack.newEntityByCursor(table, cursor);
                    if (entity != null) {
                        entities.add(entity);
                    }
                } while (cursor.moveToNext());
            }
            return entities;
        } catch (SQLiteBlobTooBigException thr) {
            ApmLogger.e("must clear all cache now!", thr);
            SQLite.deleteFrom(table);
        } catch (Throwable ignore) {
            ApmLogger.e(ignore);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        // This line is reached only after a caught exception, by which point the finally block has
        // already closed the cursor and the database.
        return new ArrayList<>(0);
    }

    public static int queryCount(final String table) {
        final SQLiteDatabase database = INSTANCE.getReadableDatabase();
        // Returns the single count column of the first row, or 0 if no row comes back.
        final Cursor cursor = database.rawQuery("select count(*) from " + table, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
            return 0;
        } finally {
            cursor.close();
        }
    }

    public static void deleteFrom(final String table) {
        final SQLiteDatabase db = INSTANCE.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM " + table);//全部删除
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * The ? placeholders in whereClause are bound in order to whereArgs, as in
     * DatabaseCache.remove.
     */
    public static void delete(final String table, final String whereClause, final String[] whereArgs) {
        final SQLiteDatabase db = INSTANCE.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(table, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public static void execSQL(final String sql) {
        final SQLiteDatabase db = INSTANCE.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The helper calls this once, when the database file is first created, to run every table
        // statement from the callback.
        for (final String sql : callBack.createTablesSQL()) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        callBack.onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Defines the contract for a database: the name and version for the helper, the creation
     * statements, and the per-table conversion between entities and rows.
     */
    public static interface Callback {
        String getDatabaseName();

        int getVersion();

        void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion);

        <T> void assignValuesByEntity(final String table, final T entity, final ContentValues values);

        <T> T newEntityByCursor(final String table, final Cursor cursor);

        List<String> createTablesSQL();
    }
}
