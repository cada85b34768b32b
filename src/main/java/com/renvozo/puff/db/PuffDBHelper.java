/*
 * Stores per-block resume state for chunked uploads in a SQLite Block table keyed by recordKey,
 * and passes token-cache operations through to the SQLite helper. Every method is static and
 * synchronized on the class. The Block methods get a database from SQLite.getSQLite, and most of
 * them close it in finally. getHistoryRecord is the resume entry point: it loads unexpired blocks
 * for the current key and, when the key has no rows at all, moves rows saved under a key from
 * HashKeyGenerator.oldGen into the current key. A row expires when its created_time is more than
 * 518400 behind the current Block.generateCreatedTime value, and expiry deletes every row for that
 * key.
 */
package com.renvozo.puff.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.entity.Block;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.token.SQLite;
import com.renvozo.puff.token.TokenCache;
import com.renvozo.puff.uploader.library.recorder.HashKeyGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PuffDBHelper {

    /**
     * Builds the Block schema. There is no primary key or unique constraint, so inserting the same
     * recordKey and blockIndex twice keeps both rows. The contexts queries below treat uploadState
     * 1 as an uploaded block.
     */
    public static String getSQL() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE Block")
                .append('(')
                .append("recordKey TEXT NOT NULL,")  // 上传资源对应的key
                .append("offset INTEGER NOT NULL DEFAULT 0 ,")
                .append("blockIndex INTEGER NOT NULL DEFAULT -1 ,")
                .append("blockSize INTEGER NOT NULL DEFAULT 0 ,")
                .append("filePath TEXT,")
                .append("contexts TEXT,")
                .append("created_time INTEGER NOT NULL DEFAULT 0 ,")
                .append("uploadState INTEGER NOT NULL DEFAULT 0 ")
                .append(')');
        return stringBuilder.toString();
    }


    /**
     * Only the Block table is emptied, for every resource at once.
     */
    public synchronized static void clearAllCaches(Context context) {
        SQLite sqLite = SQLite.getSQLite(context, null);
        SQLiteDatabase writableDatabase = sqLite.getWritableDatabase();
        try {
            int delete = writableDatabase.delete("Block", null, null);
        } finally {
            writableDatabase.close();
        }
    }

    public synchronized static void deleteCache(Context context, String recordKey) {
        SQLite sqLite = SQLite.getSQLite(context, null);
        SQLiteDatabase writableDatabase = sqLite.getWritableDatabase();
        try {
            int delete = writableDatabase.delete("Block", "recordKey = ?", new String[]{recordKey});
        } finally {
            writableDatabase.close();
        }
    }

    /**
     * Counts the blocks for the key whose uploadState is 1; an unknown key gives 0.
     */
    public synchronized static int getUploadContextsCount(Context context, String recordKey) {
        int count = 0;

        SQLite sqLite = SQLite.getSQLite(context, null);
        SQLiteDatabase readableDatabase = sqLite.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = readableDatabase.rawQuery("select count(*) as c from Block where recordKey = ? and uploadState = 1 ", new String[]{recordKey});
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            readableDatabase.close();
        }
        return count;
    }

    /**
     * Removes every row for the key, whatever its state or age.
     */
    public synchronized static void deleteAllRecords(Context context, String key) {
        SQLite sqLite = SQLite.getSQLite(context, null);
        SQLiteDatabase writableDatabase = sqLite.getWritableDatabase();
        writableDatabase.execSQL("delete from Block where recordKey = ? ", new String[]{key});
        PLog.debug("deleteAllRecords with " + key);
    }

    /**
     * Returns the uploaded blocks' contexts in blockIndex order, together with a comma-joined
     * index list that has a trailing comma: blocks 0, 1 and 3 give "0,1,3,". With no uploaded
     * blocks you get an empty string and an empty list.
     */
    public synchronized static Pair<String, List<String>> getContexts(Context context, String recordKey) {
        List<String> contextsList = new ArrayList<>();
        StringBuilder sizeBuilder = new StringBuilder();
        SQLite sqLite = SQLite.getSQLite(context, null);
        SQLiteDatabase readableDatabase = sqLite.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = readableDatabase.rawQuery("select contexts, blockIndex from Block where recordKey = ? and uploadState = 1 order by blockIndex asc", new String[]{recordKey});
            while (cursor.moveToNext()) {
                String contexts = cursor.getString(0);
                contextsList.add(contexts);
                sizeBuilder.append(cursor.getString(1)).append(",");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            readableDatabase.close();
        }
        return new Pair<>(sizeBuilder.toString(), contextsList);
    }

    /**
     * Looks up one block's contexts. A missing row gives an empty string, while a row whose
     * contexts column is still NULL gives null, so callers must handle both.
     */
    public synchronized static String getContexts(Context context, int index, String recordKey) {
        SQLite sqLite = SQLite.getSQLite(context, null);
        SQLiteDatabase readableDatabase = sqLite.getReadableDatabase();
        Cursor cursor = null;
        String contexts = null;
        try {
            cursor = readableDatabase.rawQuery("select contexts from Block where recordKey = ? and  blockIndex = ? limit 0,1 ", new String[]{recordKey, String.valueOf(index)});
            // Returning inside try still runs finally, so the cursor and database are closed on
            // this path too.
            if (cursor.getCount() <= 0) {
                return "";
            }
            cursor.moveToFirst();
            contexts = cursor.getString(0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            readableDatabase.close();
        }
        return contexts;
    }

    /**
     * Sets uploadState on every block of the resource at once.
     */
    public synchronized static void updateAllState(Context context, String recordKey, int state) {
        SQLite sqLite = SQLite.getSQLite(context, null);
        SQLiteDatabase writableDatabase = sqLite.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("uploadState", state);
            int update = writableDatabase.update("Block", contentValues, "recordKey = ? ", new String[]{recordKey});
        } finally {
            writableDatabase.close();
        }
    }

    /**
     * Matches on the block's own index, so only uploadState really changes; blockIndex is written
     * back with the same value.
     */
    public synchronized static void update(Context context, Block block) {
        SQLite sqLite = SQLite.getSQLite(context, null);
        SQLiteDatabase writableDatabase = sqLite.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("uploadState", block.uploadState);
            contentValues.put("blockIndex", block.blockIndex);
            int update = writableDatabase.update("Block", contentValues, "recordKey = ? and blockIndex = ?", new String[]{block.recordKey, String.valueOf(block.blockIndex)});
        } finally {
            writableDatabase.close();
        }
    }


    /**
     * Sets contexts for one block. If no row matches, nothing is inserted and the update count of
     * 0 is ignored.
     */
    public synchronized static void updateContexts(Context context, int blockIndex, String recordKey, String contexts) {
        SQLite sqLite = SQLite.getSQLite(context, null);
        SQLiteDatabase writableDatabase = sqLite.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("contexts", contexts);
            int update = writableDatabase.update("Block", contentValues, "blockIndex = ? and recordKey = ? ", new String[]{String.valueOf(blockIndex), recordKey});
        } finally {
            writableDatabase.close();
        }
    }


    /**
     * Inserts a new block row without contexts, so that column stays NULL until updateContexts
     * runs.
     */
    public synchronized static void insert2DB(Context context, Block block) {
        SQLite sqLite = SQLite.getSQLite(context, null);
        SQLiteDatabase writableDatabase = sqLite.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("blockIndex", block.blockIndex);
            contentValues.put("blockSize", block.blockSize);
            contentValues.put("filePath", block.filePath);
            contentValues.put("uploadState", block.uploadState);
            contentValues.put("offset", block.offset);
            contentValues.put("recordKey", block.recordKey);
            contentValues.put("created_time", block.created_time);
            long insert = writableDatabase.insert("Block", null, contentValues);
            PLog.debug("insert2DB: recordKey= " + block.recordKey);
        } finally {
            writableDatabase.close();
        }
    }

    /**
     * Loads the resume blocks for recordKey in blockIndex order, or an empty list if the cache has
     * expired. The old-key migration runs only when the table held no row at all for this key.
     * Rows that existed but expired give an empty list without migration, because have_records is
     * already true.
     */
    public synchronized static List<Block> getHistoryRecord(Context context, Puff.Server server, String recordKey, PuffBean puffBean) {
        List<Block> list = new ArrayList<>();
        SQLite sqLite = SQLite.getSQLite(context, null);
        SQLiteDatabase readableDatabase = sqLite.getReadableDatabase();

        boolean expired = false;
        boolean have_records = false;
        Cursor cursor = null;
        long cacheValidDuration = 518400;//6 * 24 * 60 * 60;
        int current_time = Block.generateCreatedTime();
        try {
            cursor = readableDatabase.rawQuery("select * from Block where recordKey = ? order by blockIndex asc ", new String[]{recordKey});
            while (cursor.moveToNext()) {
                have_records = true;
                int created_time = cursor.getInt(cursor.getColumnIndex("created_time"));
                // A created_time of 0 or less never expires. With current 520000 and created 1000
                // the gap is 519000, which is above 518400, so every row for the key is deleted,
                // not just this one.
                if (created_time > 0 && (current_time - created_time) > cacheValidDuration) {
                    PLog.error("Cache is expired.record key:" + recordKey);
                    expired = true;
                    // Stopping at the first expired row leaves earlier blocks in the list, so the
                    // list is cleared after the delete below.
                    break;
                }

                Block block = new Block();
                int index = cursor.getInt(cursor.getColumnIndex("blockIndex"));
                long offset = cursor.getLong(cursor.getColumnIndex("offset"));
                long blockSize = cursor.getLong(cursor.getColumnIndex("blockSize"));
                int uploadState = cursor.getInt(cursor.getColumnIndex("uploadState"));
                String filePath = cursor.getString(cursor.getColumnIndex("filePath"));
                String contexts = cursor.getString(cursor.getColumnIndex("contexts"));

                block.blockIndex = index;
                block.offset = offset;
                block.blockSize = blockSize;
                block.uploadState = uploadState;
                block.recordKey = recordKey;
                block.filePath = filePath;
                block.contexts = contexts;
                list.add(block);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            readableDatabase.close();
        }

        if (expired) {
            // Runs after finally has closed the cursor and the read database.
            deleteAllRecords(context, recordKey);
            list.clear();
        }

        try {
            // If the migration fails, for example while reading the resource path, the error is
            // printed and the list stays empty.
            if (list.isEmpty() && !have_records) {
                String filePath = puffBean.getPuffResource().getResourcePath();
                list = getOldHistoryRecord(context, server, recordKey, filePath);
                PLog.debug("After getOldHistoryRecord() call,  list.size :" + list.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Migrates blocks saved under the key that HashKeyGenerator.oldGen derives from the file and
     * the server's key prefix. Each unexpired row is re-inserted under the new recordKey and
     * returned, and then every old-key row is deleted. The cast needs the server's key generator
     * to be a HashKeyGenerator; any other type throws ClassCastException, which the inner catch
     * prints, leaving the list empty.
     */
    public synchronized static List<Block> getOldHistoryRecord(Context context, Puff.Server server, String recordKey, String filePath) {
        List<Block> list = new ArrayList<>();
        SQLite sqLite = SQLite.getSQLite(context, null);
        SQLiteDatabase readableDatabase = sqLite.getReadableDatabase();

        boolean clear = false;
        Cursor cursor = null;
        long cacheValidDuration = 518400;//6 * 24 * 60 * 60;
        int current_time = Block.generateCreatedTime();

        //for loop old records
        String oldRecordKey = null;
        try {
            cursor = readableDatabase.rawQuery("select * from Block where filePath = ?  order by blockIndex asc ", new String[]{filePath});
            PLog.debug("getOldHistoryRecord cursor.count :" + cursor.getCount());

            // Any row with this filePath, under any key, starts the migration; the rows from this
            // first query are not used otherwise.
            if (cursor.getCount() > 0) {
                try {
                    HashKeyGenerator hashKeyGenerator = (HashKeyGenerator) server.getKeyGenerator();
                    oldRecordKey = HashKeyGenerator.oldGen(new File(filePath), hashKeyGenerator.getPrefix());
                    cursor.close();
                    cursor = readableDatabase.rawQuery("select * from Block where recordKey = ? order by blockIndex asc ", new String[]{oldRecordKey});
                    while (cursor.moveToNext()) {
                        int created_time = cursor.getInt(cursor.getColumnIndex("created_time"));
                        if (created_time > 0 && (current_time - created_time) > cacheValidDuration) {
                            PLog.error("getOldHistoryRecord Cache is expired.oldRecordKey key:" + oldRecordKey);
                            clear = true;
                            break;
                        }
                        Block block = new Block();
                        int index = cursor.getInt(cursor.getColumnIndex("blockIndex"));
                        long offset = cursor.getLong(cursor.getColumnIndex("offset"));
                        long blockSize = cursor.getLong(cursor.getColumnIndex("blockSize"));
                        int uploadState = cursor.getInt(cursor.getColumnIndex("uploadState"));
                        String FilePath = cursor.getString(cursor.getColumnIndex("filePath"));
                        String contexts = cursor.getString(cursor.getColumnIndex("contexts"));

                        block.blockIndex = index;
                        block.offset = offset;
                        block.blockSize = blockSize;
                        block.uploadState = uploadState;
                        // Rows get the new key but keep the stored offset, size, state and
                        // contexts, so a resumed upload can reuse them.
                        block.recordKey = recordKey;
                        block.filePath = FilePath;
                        block.contexts = contexts;
                        list.add(block);

                        //also insert into new table
                        insertNewKey2DB(context, block);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            readableDatabase.close();
        }

        //delete old records
        if (!TextUtils.isEmpty(oldRecordKey)) {
            PLog.debug("After getOldHistoryRecord , deleteAllOldRecords()");
            deleteAllRecords(context, oldRecordKey);
        }

        if (clear) {
            deleteAllRecords(context, recordKey);
            list.clear();
        }

        return list;
    }

    /**
     * Same as insert2DB but also copies contexts, and it catches insert failures and prints them
     * instead of throwing.
     */
    public synchronized static void insertNewKey2DB(Context context, Block block) {
        SQLite sqLite = SQLite.getSQLite(context, null);
        SQLiteDatabase writableDatabase = sqLite.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("blockIndex", block.blockIndex);
            contentValues.put("blockSize", block.blockSize);
            contentValues.put("filePath", block.filePath);
            contentValues.put("uploadState", block.uploadState);
            contentValues.put("offset", block.offset);
            contentValues.put("recordKey", block.recordKey);
            contentValues.put("contexts", block.contexts);
            contentValues.put("created_time", block.created_time);

            long insert = writableDatabase.insert("Block", null, contentValues);
            PLog.debug("insertNewKey2DB: recordKey= " + block.recordKey);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writableDatabase.close();
        }
    }


    /**
     * Only the side effect of SQLite.getSQLite matters here; its result is discarded.
     */
    public synchronized static void initSQLite(Context context, SQLite.Callback callback) {
        SQLite sqLite = SQLite.getSQLite(context, callback);
    }

    /**
     * This and the token methods below add nothing beyond holding this class's lock while calling
     * SQLite's static methods.
     */
    public synchronized static void insertToken(String token, List<TokenCache.TokenItem> items) {
        SQLite.insert(token, items);
    }

    public synchronized static <T> void insert(String table, T record) {
        SQLite.insert(table, record);
    }

    public synchronized static List<TokenCache.TokenItem> query(String query, String selections, String[] args) {
        return SQLite.query(query, selections, args);
    }

    public synchronized static int queryCount(String query, String[] args) {
        return SQLite.queryCount(query, args);
    }

    synchronized public static void delete(String table, String whereClause, String[] whereArgs) {
        SQLite.delete(table, whereClause, whereArgs);
    }
}
