/*
 * Maps VideoInfoEntity objects to rows of the video_cache_info table, with the columns id,
 * content_length, mime and cache_file_name, and maps rows back again. The constructor builds each
 * insert adapter, update adapter and shared delete statement once, and every call reuses them.
 * Each write method runs inside its own transaction on the RoomDatabase and commits only if the
 * statement finishes without throwing. getOne binds the id to a pooled query, reads at most one
 * row and turns it back into an entity.
 */
package com.renvozo.lib.videocache3.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoBaseInfoDao_Impl implements VideoBaseInfoDao {
  // The database that every adapter and statement is compiled against, and whose transaction each
  // write method opens and ends.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VideoInfoEntity> __insertionAdapterOfVideoInfoEntity;

  private final EntityDeletionOrUpdateAdapter<VideoInfoEntity> __updateAdapterOfVideoInfoEntity;

  // A shared statement is taken with acquire and handed back with release after each use, so later
  // calls can reuse the compiled statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOne;

  public VideoBaseInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoInfoEntity = new EntityInsertionAdapter<VideoInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: a row with the same id is replaced instead of making the insert fail.
        return "INSERT OR REPLACE INTO `video_cache_info` (`id`,`content_length`,`mime`,`cache_file_name`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoInfoEntity value) {
        // Null fields go through bindNull rather than bindString, so a null id, mime or file name
        // is stored as SQL NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // The length is a primitive and is always bound, and getOne reads it back with getInt.
        stmt.bindLong(2, value.getLength());
        if (value.getMime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMime());
        }
        if (value.getCacheFileName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCacheFileName());
        }
      }
    };
    this.__updateAdapterOfVideoInfoEntity = new EntityDeletionOrUpdateAdapter<VideoInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 4 carry the new values and placeholder 5 is the WHERE key, so a row is
        // only rewritten if its id matches the entity's id.
        return "UPDATE OR ABORT `video_cache_info` SET `id` = ?,`content_length` = ?,`mime` = ?,`cache_file_name` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoInfoEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getLength());
        if (value.getMime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMime());
        }
        if (value.getCacheFileName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCacheFileName());
        }
        // Placeholder 5 repeats the id from placeholder 1, so the row keeps its key. If no row has
        // that id, the update changes nothing.
        if (value.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from video_cache_info ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOne = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from video_cache_info where id=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final VideoInfoEntity box) {
    // This fails fast if the call is made inside a suspending Room transaction, before any
    // transaction is opened here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideoInfoEntity.insert(box);
      // The transaction is marked successful only after the insert returns. If the insert throws,
      // endTransaction in finally rolls it back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final VideoInfoEntity box) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows it updated, and that count is not used here.
      __updateAdapterOfVideoInfoEntity.handle(box);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released in finally after it
    // ends, so it goes back for reuse even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteOne(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOne.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and `id=NULL` is never true in SQL, so no row is deleted.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOne.release(_stmt);
    }
  }

  @Override
  public VideoInfoEntity getOne(final String id) {
    // `limit 0,1` means offset 0 and count 1, so at most one row comes back even if ids repeat.
    final String _sql = "select * from video_cache_info where id=? limit 0,1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the rows are read. A missing column
      // throws instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "content_length");
      final int _cursorIndexOfMime = CursorUtil.getColumnIndexOrThrow(_cursor, "mime");
      final int _cursorIndexOfCacheFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_file_name");
      final VideoInfoEntity _result;
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final int _tmpLength;
        // content_length is read back as an int.
        _tmpLength = _cursor.getInt(_cursorIndexOfLength);
        final String _tmpMime;
        _tmpMime = _cursor.getString(_cursorIndexOfMime);
        final String _tmpCacheFileName;
        _tmpCacheFileName = _cursor.getString(_cursorIndexOfCacheFileName);
        _result = new VideoInfoEntity(_tmpId,_tmpLength,_tmpMime,_tmpCacheFileName);
      } else {
        // If no row matches, including when the id is null, the method returns null instead of an
        // entity.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query is released in finally, on both the success path
      // and the failure path.
      _cursor.close();
      _statement.release();
    }
  }
}
