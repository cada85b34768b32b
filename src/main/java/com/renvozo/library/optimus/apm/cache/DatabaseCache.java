/*
 * Stores cache entries as rows of the CacheBean table through the static SQLite helper, which the
 * constructor initializes with an ApmTable callback. put stamps the payload with the current time
 * and inserts it. The read methods select rows newest first, with an optional tag filter and row
 * limit. remove deletes rows by row id or by tag, and put, remove and the readCaches calls lock
 * this instance so they do not interleave.
 */
package com.renvozo.library.optimus.apm.cache;

import com.renvozo.library.optimus.apm.Apm;
import com.renvozo.library.optimus.apm.utils.ApmLogger;

import java.util.List;

public class DatabaseCache extends DataCache {

    public DatabaseCache() {
        super();
        final ApmTable table = new ApmTable();
        // This replaces any earlier SQLite.INSTANCE, so constructing another DatabaseCache
        // reinitializes the shared helper.
        SQLite.init(Apm.getContext(), table);
    }

    /**
     * write data to cache.
     */
    @Override
    public synchronized boolean put(final String tag, final byte[] data) {
        if (data == null) {
            return false;
        }

        final int size = data.length;
        // Payloads over 2097024 bytes are logged and rejected without touching the database.
        if (size > 2097024) {
            ApmLogger.e("dc put size too long = " + size);
            return false;
        }

        SQLite.insert(CacheBeanEntry.TABLE_NAME, new CacheBean(data, System.currentTimeMillis(), tag));
        return true;
    }

    /**
     * read data from cache by tag,if tag = null, it's will return all.
     */
    @Override
    public List<CacheBean> readCaches(final String tag, final int limit) {
        return readCachesInternal(tag, limit);
    }

    /**
     * read data from cache by tag,if tag = null, it's will return all.
     */
    @Override
    public List<CacheBean> readCaches(final String tag) {
        return readCachesInternal(tag, -1);
    }


    private synchronized List<CacheBean> readCachesInternal(final String tag, final int limit) {
        final StringBuilder sb = new StringBuilder();
        sb.append("SELECT");
        sb.append(" *");
        sb.append(" FROM ").append(CacheBeanEntry.TABLE_NAME);
        if (tag != null) {
            // For tag cpu and limit 10 the query is SELECT * FROM CacheBean WHERE tag == ? ORDER
            // BY time DESC  limit 10, with cpu bound to the placeholder; a limit of zero or less
            // drops the limit clause.
            sb.append(" WHERE tag == ?");
        }
        sb.append(" ORDER BY time DESC ");
        if (limit > 0) {
            sb.append(" limit ").append(limit);
        }
        final String[] whereArgs = tag == null ? null : new String[]{tag};
        return SQLite.query(CacheBeanEntry.TABLE_NAME, sb.toString(), whereArgs);
    }

    /**
     * read the latest caches of all tags, at most 10
     */
    @Override
    public synchronized List<CacheBean> readCaches() {
        return readCaches(null, 10);
    }

    /**
     * get apm cache data count
     */
    @Override
    public long getCachesDataCount() {
        return SQLite.queryCount(CacheBeanEntry.TABLE_NAME);
    }

    @Override
    public synchronized void remove(final CacheBean bean) {
        final StringBuilder sb = new StringBuilder();
        // Rows read from the database carry their _id and delete exactly one row; a bean without
        // an id deletes every row that shares its tag.
        if (bean.id > 0) {
            sb.append(" _id == ? ");
            final String[] whereArgs = new String[]{String.valueOf(bean.id)};
            SQLite.delete(CacheBeanEntry.TABLE_NAME, sb.toString(), whereArgs);
        } else {
            sb.append(" tag == ? ");
            final String[] whereArgs = new String[]{bean.tag};
            SQLite.delete(CacheBeanEntry.TABLE_NAME, sb.toString(), whereArgs);
        }
    }
}
