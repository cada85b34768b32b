/*
 * Keeps, for each file name, the url being downloaded for it in the url_downloading table (id,
 * url) through Room. Each write runs in its own transaction, committed only when its statement
 * returns, and the shared statements are released in finally.
 */
package com.danikula.videocache.lib3.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UrlDownloadDao_Impl implements UrlDownloadDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UrlDownloadEntity> __insertionAdapterOfUrlDownloadEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UrlDownloadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUrlDownloadEntity = new EntityInsertionAdapter<UrlDownloadEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a new row that clashes with a stored row on a unique constraint
        // replaces that row instead of failing.
        return "INSERT OR REPLACE INTO `url_downloading` (`id`,`url`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UrlDownloadEntity value) {
        // Both columns are bound with no null branch, so the id and the url are expected to be
        // non-null.
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getUrl());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "delete from url_downloading where id =? ";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "delete from url_downloading";
      }
    };
  }

  @Override
  public void addUrlDownloadInfo(final UrlDownloadEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUrlDownloadEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public String getUrlDownload(final String fileName) {
    // The file name is looked up as the id, and LIMIT 1 keeps at most one row.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select url from url_downloading where id =? LIMIT 1", 1);
    _statement.bindString(1, fileName);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Returns null when no row matches or the stored url is NULL; otherwise returns the url of
      // the first row.
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getString(0) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(final String fileName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    // Binding is done before the transaction opens, and release in finally returns the statement
    // even if the delete throws.
    _stmt.bindString(1, fileName);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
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
}
