/*
 * Maps DataCache.CacheBean objects to and from rows of the CacheBean table, storing the byte
 * payload as URL-safe, unwrapped Base64 text.
 */
package com.renvozo.library.optimus.apm.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;

public class CacheBeanEntry {

    public static final String TABLE_NAME = "CacheBean";

    /**
     * Produces CREATE TABLE CacheBean(_id INTEGER PRIMARY KEY AUTOINCREMENT,tag TEXT,data
     * TEXT,time INTEGER).
     */
    public static String createTable() {
        final StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append(TABLE_NAME).append("(");
        builder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        builder.append("tag TEXT,");
        builder.append("data TEXT,");
        builder.append("time INTEGER");
        builder.append(")");
        return builder.toString();
    }

    public static <T> void assignValuesByEntity(final T entity, final ContentValues values) {
        final DataCache.CacheBean bean = (DataCache.CacheBean) entity;

        // A bean with no id (id of -1) omits _id, so the database assigns the next row id on
        // insert.
        if (bean.id > 0) {
            values.put("_id", bean.id);
        }
        values.put("tag", bean.tag);
        values.put("time", bean.cacheTimemillis);

        if (bean.data != null) {
            // For example, bytes 0xFB 0xFF encode to -_8= rather than the standard +/8=.
            values.put("data", Base64.encodeToString(bean.data, Base64.URL_SAFE | Base64.NO_WRAP));
        } else {
            values.put("data", "");
        }
    }

    public static DataCache.CacheBean newTokenByCursor(final Cursor cursor) {
        // Any failure, such as malformed Base64 in the data column, returns null so that
        // SQLite.query skips the row.
        try {
            final String tag = cursor.getString(cursor.getColumnIndex("tag"));
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            byte[] data = Base64.decode(cursor.getString(cursor.getColumnIndex("data")), Base64.URL_SAFE | Base64.NO_WRAP);
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            return new DataCache.CacheBean(id, data, time, tag);
        } catch (Throwable ingore) {
            return null;
        }
    }

}
