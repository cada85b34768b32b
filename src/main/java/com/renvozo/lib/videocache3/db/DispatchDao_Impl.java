/*
 * Room DAO for the dispatch_result table, which stores one JSON string per text id. The insert,
 * delete-all, delete-by-id and update methods each run inside a transaction on the shared
 * RoomDatabase. The three DELETE/UPDATE statements are reused through SharedSQLiteStatement
 * acquire/release pairs. Reads bind a pooled RoomSQLiteQuery and return either the first matching
 * row or a count. Every method calls assertNotSuspendingTransaction before touching the database.
 */
package com.renvozo.lib.videocache3.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class DispatchDao_Impl implements DispatchDao {
  private final RoomDatabase __db;

  /**
   * The statement uses INSERT OR ABORT, so saving an id that already exists fails with a
   * constraint error instead of replacing the row; updateDispatchResult is the path for changing
   * an existing id.
   */
  private final EntityInsertionAdapter<DispatchResultEntity> __insertionAdapterOfDispatchResultEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDispatchResult;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDispatchResult;

  public DispatchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDispatchResultEntity = new EntityInsertionAdapter<DispatchResultEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `dispatch_result` (`id`,`bean_json`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DispatchResultEntity value) {
        // Null fields bind as SQL NULL. A null id is then rejected by the table's NOT NULL primary
        // key.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getJson());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from dispatch_result ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDispatchResult = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from dispatch_result where id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDispatchResult = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update dispatch_result set bean_json=? where id=?";
        return _query;
      }
    };
  }

  @Override
  public void saveDispatchResult(DispatchResultEntity result) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDispatchResultEntity.insert(result);
      // Reached only if the insert does not throw; otherwise endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the cached compiled statement. The release in finally returns it for reuse
    // even when executeUpdateDelete throws.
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
  public void deleteDispatchResult(String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDispatchResult.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and "id=NULL" matches no row in SQL, so nothing is deleted.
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
      __preparedStmtOfDeleteDispatchResult.release(_stmt);
    }
  }

  @Override
  public void updateDispatchResult(String id, String beanJson) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDispatchResult.acquire();
    // Binding order follows the SQL text: bean_json is parameter 1 and id is parameter 2.
    int _argIndex = 1;
    if (beanJson == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, beanJson);
    }
    _argIndex = 2;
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
      __preparedStmtOfUpdateDispatchResult.release(_stmt);
    }
  }

  @Override
  public DispatchResultEntity getDispatchResult(String id) {
    // "limit 0,1" means offset 0 and count 1, so at most one row comes back.
    final String _sql = "select * from dispatch_result where id=? limit 0,1";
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
      // Columns are found by name, so "select *" works regardless of column order; a missing
      // column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "bean_json");
      final DispatchResultEntity _result;
      // Returns null when no row has this id.
      if(_cursor.moveToFirst()) {
        final String _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpJson = _cursor.getString(_cursorIndexOfJson);
        _result = new DispatchResultEntity(_tmpId,_tmpJson);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the query object to the RoomSQLiteQuery pool; it must not be used after this.
      _statement.release();
    }
  }

  @Override
  public int countDispatchResult(String id) {
    final String _sql = "select count(*) as cc from dispatch_result where id=?";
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
      final int _result;
      // count(*) always produces one row, so the else branch is only a default of 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
