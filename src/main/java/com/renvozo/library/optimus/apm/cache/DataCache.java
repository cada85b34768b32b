package com.renvozo.library.optimus.apm.cache;

import java.util.List;

/**
 * Cache of tagged byte payloads. get() always hands out a DatabaseCache.
 */
public abstract class DataCache {


    private static volatile DataCache sInstance;

    public DataCache() {

    }

    /**
     * Lazily creates the one shared instance. Its constructor initialises SQLite with
     * Apm.getContext() at the first call.
     */
    public static DataCache get() {
        if (sInstance == null) {
            synchronized (DataCache.class) {
                if (sInstance == null) {
                    sInstance = new DatabaseCache();
                }
            }
        }
        return sInstance;
    }

    /**
     * write data to cache.
     */
    public abstract boolean put(final String tag, final byte[] data);


    /**
     * read data from cache by tag,if tag = null, it's will return all.
     */
    public abstract List<CacheBean> readCaches(final String tag, final int limit);

    /**
     * read data from cache by tag,if tag = null, it's will return all.
     */
    public abstract List<CacheBean> readCaches(final String tag);

    /**
     * read data from cache for all tags
     */
    public abstract List<CacheBean> readCaches();

    /**
     * get apm cache data count
     */
    public abstract long getCachesDataCount();

    /**
     * DatabaseCache removes by id when it is positive, and otherwise removes every row with the
     * bean's tag.
     */
    public abstract void remove(final CacheBean bean);

    /**
     * One cached payload, with its tag and its write time in milliseconds.
     */
    public static class CacheBean {
        public final byte[] data;
        public final long cacheTimemillis;
        public final String tag;
        /**
         * -1 means the bean is not yet stored. SQLite.insert writes the new row id back here.
         */
        public long id = -1;

        public CacheBean(final byte[] data, long cacheTimemillis, String tag) {
            this.data = data;
            this.cacheTimemillis = cacheTimemillis;
            this.tag = tag;
        }

        public CacheBean(final long id, final byte[] data, long cacheTimemillis, String tag) {
            this.id = id;
            this.data = data;
            this.cacheTimemillis = cacheTimemillis;
            this.tag = tag;
        }

    }
}
