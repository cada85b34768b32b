/*
 * Reads and writes rows of video_base_info (id, length, mime, source_url, url, header_url,
 * dispatch_url_exists_before) through Room. Insert and update share bindEntity, which fills
 * positions 1 to 7 in column order. The update also binds the entity's id at position 8 for its
 * WHERE, so the row is found by its id and its id is set to that same value. Each write runs in
 * its own transaction, and getOne reads at most one row by id.
 */
package com.danikula.videocache.lib3.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * The DAO's queries name the table "video"; the entity, the migrations and this database call it video_base_info,
 * so the statements here run against video_base_info.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoBaseInfoDao_Impl implements VideoBaseInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VideoInfoEntity> __insertionAdapterOfVideoInfoEntity;

  private final EntityDeletionOrUpdateAdapter<VideoInfoEntity> __updateAdapterOfVideoInfoEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOne;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public VideoBaseInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoInfoEntity = new EntityInsertionAdapter<VideoInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, an insert that breaks a constraint of the table throws instead of
        // replacing the stored row.
        return "INSERT OR ABORT INTO `video_base_info` (`id`,`length`,`mime`,`source_url`,`url`,`header_url`,`dispatch_url_exists_before`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoInfoEntity value) {
        bindEntity(stmt, value);
      }
    };
    this.__updateAdapterOfVideoInfoEntity = new EntityDeletionOrUpdateAdapter<VideoInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, the id included; if no row has a matching id, nothing
        // changes.
        return "UPDATE OR ABORT `video_base_info` SET `id` = ?,`length` = ?,`mime` = ?,`source_url` = ?,`url` = ?,`header_url` = ?,`dispatch_url_exists_before` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoInfoEntity value) {
        bindEntity(stmt, value);
        // Position 8 is the id in the WHERE, taken from the same entity as position 1.
        stmt.bindString(8, value.getId());
      }
    };
    this.__preparedStmtOfDeleteOne = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "delete from video_base_info where id = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "delete from video_base_info";
      }
    };
  }

  // mime and header_url may be null and are then stored as NULL. id, source_url and url have no
  // null branch and are expected to be non-null. length and the exists-before flag are stored as
  // integers.
  private static void bindEntity(SupportSQLiteStatement stmt, VideoInfoEntity value) {
    stmt.bindString(1, value.getId());
    stmt.bindLong(2, value.getLength());
    if (value.getMime() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getMime());
    }
    stmt.bindString(4, value.getSourceUrl());
    stmt.bindString(5, value.getUrl());
    if (value.getHeaderUrl() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getHeaderUrl());
    }
    stmt.bindLong(7, value.getDispatchUrlExistsBefore());
  }

  @Override
  public void insert(final VideoInfoEntity result) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideoInfoEntity.insert(result);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final VideoInfoEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the update for this one entity; the count of changed rows that it returns is
      // not used here.
      __updateAdapterOfVideoInfoEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOne(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOne.acquire();
    // A null id binds NULL, and because id = NULL is never true in SQL, no row is deleted.
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, id);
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
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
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
  public VideoInfoEntity getOne(final String id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from video_base_info where id = ? limit 1", 1);
    // As in deleteOne, a null id matches no row, so getOne returns null.
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      if (!_cursor.moveToFirst()) {
        return null;
      }
      // The constructor takes id, length, mime, source_url and url; header_url and the
      // exists-before flag are set afterwards. length is read with getInt even though it is
      // written with bindLong.
      final VideoInfoEntity _result = new VideoInfoEntity(
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "length")),
          _cursor.isNull(CursorUtil.getColumnIndexOrThrow(_cursor, "mime")) ? null : _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "mime")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "source_url")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "url")));
      final int _cursorIndexOfHeaderUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "header_url");
      _result.setHeaderUrl(_cursor.isNull(_cursorIndexOfHeaderUrl) ? null : _cursor.getString(_cursorIndexOfHeaderUrl));
      _result.setDispatchUrlExistsBefore(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "dispatch_url_exists_before")));
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
