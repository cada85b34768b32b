/*
 * A single process-wide SQLiteOpenHelper whose name, version, schema and row mapping come from a
 * Callback. getSQLite must run before any static insert, query, queryCount or delete, which
 * otherwise throw IllegalStateException; later getSQLite calls return the same instance and ignore
 * their arguments. Entities become rows through assignValuesByEntity and come back through
 * newEntityByCursor, both keyed by table name.
 */
package com.renvozo.puff.token;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Puff's database (token cache and upload blocks): one SQLiteOpenHelper whose schema and row
 * mapping come from its Callback; the first getSQLite call with a callback makes it.
 */
public final class SQLite extends SQLiteOpenHelper {
    /**
     * Set once and never cleared, so the first context and callback decide the database for the
     * life of the process.
     */
    private static SQLite instance;

    private final Callback callBack;

    private SQLite(Context context, Callback callBack) {
        super(context, callBack.getDatabaseName(), null, callBack.getVersion());
        this.callBack = callBack;
    }

    /**
     * @param callBack the schema; without one (before any set-up) Puff's own tables are used
     */
    public static synchronized SQLite getSQLite(Context context, Callback callBack) {
        if (instance == null) {
            // A null callback falls back to PuffTable; the context is used only on this first
            // call.
            instance = new SQLite(context, callBack != null ? callBack : new PuffTable());
        }
        return instance;
    }

    private static SQLite instance() {
        if (instance == null) {
            throw new IllegalStateException("Puff database not set up");
        }
        return instance;
    }

    public static <T> void insert(String table, T entity) {
        final SQLite sqLite = instance();
        final SQLiteDatabase database = sqLite.getWritableDatabase();
        // endTransaction in finally commits only when setTransactionSuccessful was reached, so an
        // exception from the mapping rolls the insert back.
        database.beginTransaction();
        try {
            final ContentValues cv = new ContentValues();
            sqLite.callBack.assignValuesByEntity(table, entity, cv);
            database.insert(table, null, cv);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public static <T> void insert(String table, List<T> entities) {
        final SQLite sqLite = instance();
        final SQLiteDatabase database = sqLite.getWritableDatabase();
        database.beginTransaction();
        try {
            // One ContentValues is reused and cleared after each insert, so no column carries over
            // from the previous entity; all rows commit together or none do.
            final ContentValues cv = new ContentValues();
            for (T entity : entities) {
                sqLite.callBack.assignValuesByEntity(table, entity, cv);
                database.insert(table, null, cv);
                cv.clear();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Runs the query and maps each row through the callback, skipping null entities.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> query(String table, String sql, String[] selectionArgs) {
        final SQLite sqLite = instance();
        final List<T> entities = new ArrayList<>();
        // try-with-resources closes the cursor even when mapping throws; the cast to T is
        // unchecked, so a wrong type fails only where the caller uses an element.
        try (Cursor cursor = sqLite.getReadableDatabase().rawQuery(sql, selectionArgs)) {
            while (cursor.moveToNext()) {
                final T entity = (T) sqLite.callBack.newEntityByCursor(table, cursor);
                if (entity != null) {
                    entities.add(entity);
                }
            }
        }
        return entities;
    }

    /**
     * @return the number the count query gives, or 0 when it gives no row
     */
    public static int queryCount(String sql, String[] args) {
        try (Cursor cursor = instance().getReadableDatabase().rawQuery(sql, args)) {
            // Reads the first column of the first row, e.g. 5 for a COUNT(*) over five matching
            // rows.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public static void delete(String table, String whereClause, String[] whereArgs) {
        // Runs without an explicit transaction, and the deleted-row count is discarded.
        instance().getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file does not yet exist; statements
        // run in list order.
        for (String sql : callBack.createTablesSQL()) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Called when the stored version is below getVersion; migration is left entirely to the
        // callback.
        callBack.onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * The name, version, schema and row mapping of the database.
     */
    public interface Callback {
        String getDatabaseName();

        int getVersion();

        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

        <T> void assignValuesByEntity(String table, T entity, ContentValues values);

        /**
         * May return null for a row, and query then leaves that row out.
         */
        Object newEntityByCursor(String table, Cursor cursor);

        List<String> createTablesSQL();
    }
}
