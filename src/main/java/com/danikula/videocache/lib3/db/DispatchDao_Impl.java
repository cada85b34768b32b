/*
 * Stores dispatch data in three tables through Room: dispatch_raw (id, json), dispatch (id, json,
 * net_type, dispatch_from) and dispatch_state (id, state, error_log). The constructor builds one
 * insertion adapter per table and one shared statement per delete or update, and the public
 * methods reuse them. Inserts go through insert, and deletes and updates go through execute; each
 * runs a single statement in its own transaction. Reads go through query, which binds the id as
 * the only argument, and the caller closes the cursor and releases the query. Each of these three
 * helpers first asserts that no suspending transaction is open.
 */
package com.danikula.videocache.lib3.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DispatchDao_Impl implements DispatchDao {
  // The one database that every adapter and statement here is tied to; all transactions begin and
  // end on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DispatchResultRawEntity> __insertionAdapterOfDispatchResultRawEntity;

  private final EntityInsertionAdapter<DispatchResultEntity> __insertionAdapterOfDispatchResultEntity;

  private final EntityInsertionAdapter<DispatchStateEntity> __insertionAdapterOfDispatchStateEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDispatchRawResult;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDispatchResult;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDispatchState;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDispatchResults;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDispatchStates;

  private final SharedSQLiteStatement __preparedStmtOfDeleteRawDispatchData;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDispatchResult;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDispatchState;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDispatchState_1;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDispatchLog;

  public DispatchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // With OR ABORT, a row that breaks a constraint of the table makes the insert throw and leaves
    // the stored row as it was, instead of replacing it.
    this.__insertionAdapterOfDispatchResultRawEntity = new EntityInsertionAdapter<DispatchResultRawEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `dispatch_raw` (`id`,`json`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DispatchResultRawEntity value) {
        // The id is bound with no null branch, so the entity's id is expected to be non-null; a
        // null json is stored as NULL.
        stmt.bindString(1, value.getId());
        if (value.getJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getJson());
        }
      }
    };
    this.__insertionAdapterOfDispatchResultEntity = new EntityInsertionAdapter<DispatchResultEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `dispatch` (`id`,`json`,`net_type`,`dispatch_from`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DispatchResultEntity value) {
        stmt.bindString(1, value.getId());
        if (value.getJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getJson());
        }
        // Network type and dispatch source are stored as SQL integers through bindLong.
        stmt.bindLong(3, value.getNetworkType());
        stmt.bindLong(4, value.getDispatchFrom());
      }
    };
    this.__insertionAdapterOfDispatchStateEntity = new EntityInsertionAdapter<DispatchStateEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `dispatch_state` (`id`,`state`,`error_log`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DispatchStateEntity value) {
        stmt.bindString(1, value.getId());
        stmt.bindLong(2, value.getState());
        // Unlike json in the other two tables, error_log has no null branch, so a state entity is
        // expected to carry a non-null error log when it is inserted.
        stmt.bindString(3, value.getErrorLog());
      }
    };
    // Each ? in these statements is filled from left to right with the args passed to execute; the
    // three table-wide deletes take no args and clear their whole table.
    this.__preparedStmtOfDeleteDispatchRawResult = statement(__db, "delete from dispatch_raw where id = ?");
    this.__preparedStmtOfDeleteDispatchResult = statement(__db, "delete from dispatch where id = ?");
    this.__preparedStmtOfDeleteDispatchState = statement(__db, "delete from dispatch_state where id = ?");
    this.__preparedStmtOfDeleteDispatchResults = statement(__db, "delete from dispatch");
    this.__preparedStmtOfDeleteDispatchStates = statement(__db, "delete from dispatch_state");
    this.__preparedStmtOfDeleteRawDispatchData = statement(__db, "delete from dispatch_raw");
    this.__preparedStmtOfUpdateDispatchResult = statement(__db, "update dispatch set json = ? where id = ?");
    this.__preparedStmtOfUpdateDispatchState = statement(__db, "update dispatch_state set state = ? where id = ?");
    this.__preparedStmtOfUpdateDispatchState_1 = statement(__db, "update dispatch_state set state = ?, error_log = ? where id = ?");
    this.__preparedStmtOfUpdateDispatchLog = statement(__db, "update dispatch_state set error_log = ? where id = ?");
  }

  // Wraps one SQL string as a shared statement: acquire hands out a compiled statement for it, and
  // release gives it back for the next call.
  private static SharedSQLiteStatement statement(RoomDatabase db, final String sql) {
    return new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        return sql;
      }
    };
  }

  /** Binds args in order (String or Integer) and runs the statement in a transaction. */
  private void execute(SharedSQLiteStatement statement, Object... args) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = statement.acquire();
    // Args are bound at positions 1, 2, and so on, in order: an Integer goes through bindLong and
    // anything else is cast to String. For example, updateDispatchState("a", 2) passes (2, "a"),
    // giving state = 2 and id = "a".
    for (int _i = 0; _i < args.length; _i++) {
      if (args[_i] instanceof Integer) {
        _stmt.bindLong(_i + 1, (Integer) args[_i]);
      } else {
        _stmt.bindString(_i + 1, (String) args[_i]);
      }
    }
    // Binding is done before the transaction opens. setTransactionSuccessful is reached only when
    // the update returns, so a throw rolls the change back, and release in finally hands the
    // statement back either way.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      statement.release(_stmt);
    }
  }

  // Runs one adapter insert in its own transaction, which commits only if the insert returns
  // without throwing.
  private <T> void insert(EntityInsertionAdapter<T> adapter, T entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      adapter.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  private Cursor query(RoomSQLiteQuery statement, String id) {
    // The id fills the single ? of the query, so only queries with one argument can go through
    // here.
    statement.bindString(1, id);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as it comes rather than a copy, and null passes no cancellation
    // signal.
    return DBUtil.query(__db, statement, false, null);
  }

  private int count(String sql, String id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
    final Cursor _cursor = query(_statement, id);
    try {
      // count(*) yields one row even when nothing matches, and that row then holds 0; the 0 after
      // the colon covers a cursor with no row at all.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      // The cursor is closed and the query released in finally, so a failing read still frees
      // both.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void saveDispatchRawResult(final DispatchResultRawEntity result) {
    insert(__insertionAdapterOfDispatchResultRawEntity, result);
  }

  @Override
  public void saveDispatchResult(final DispatchResultEntity result) {
    insert(__insertionAdapterOfDispatchResultEntity, result);
  }

  @Override
  public void saveDispatchState(final DispatchStateEntity state) {
    insert(__insertionAdapterOfDispatchStateEntity, state);
  }

  @Override
  public int countDispatchResult(final String id) {
    return count("select count(*) from dispatch where id = ?", id);
  }

  @Override
  public int countDispatchState(final String id) {
    return count("select count(*) from dispatch_state where id = ?", id);
  }

  @Override
  public void deleteDispatchRawResult(final String id) {
    execute(__preparedStmtOfDeleteDispatchRawResult, id);
  }

  @Override
  public void deleteDispatchResult(final String id) {
    execute(__preparedStmtOfDeleteDispatchResult, id);
  }

  @Override
  public void deleteDispatchState(final String id) {
    execute(__preparedStmtOfDeleteDispatchState, id);
  }

  @Override
  public void deleteDispatchResults() {
    execute(__preparedStmtOfDeleteDispatchResults);
  }

  @Override
  public void deleteDispatchStates() {
    execute(__preparedStmtOfDeleteDispatchStates);
  }

  @Override
  public void deleteRawDispatchData() {
    execute(__preparedStmtOfDeleteRawDispatchData);
  }

  @Override
  public DispatchResultEntity getDispatchResult(final String id) {
    // limit 1 keeps at most one matching row; when there is none, moveToFirst fails and null is
    // returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from dispatch where id = ? limit 1", 1);
    final Cursor _cursor = query(_statement, id);
    try {
      if (!_cursor.moveToFirst()) {
        return null;
      }
      // json is looked up once and checked with isNull, so a NULL column comes back as null.
      // net_type goes to the constructor, while dispatch_from is set afterwards because the
      // constructor takes only three values.
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      // Each column is found by name with getColumnIndexOrThrow, which throws if the result lacks
      // that column.
      final DispatchResultEntity _result = new DispatchResultEntity(
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
          _cursor.isNull(_cursorIndexOfJson) ? null : _cursor.getString(_cursorIndexOfJson),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "net_type")));
      _result.setDispatchFrom(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "dispatch_from")));
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DispatchResultRawEntity getDispatchRawResult(final String id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from dispatch_raw where id = ? limit 1", 1);
    final Cursor _cursor = query(_statement, id);
    try {
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      return new DispatchResultRawEntity(
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
          _cursor.isNull(_cursorIndexOfJson) ? null : _cursor.getString(_cursorIndexOfJson));
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DispatchStateEntity getDispatchState(final String id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM dispatch_state where id = ? limit 1", 1);
    final Cursor _cursor = query(_statement, id);
    try {
      if (!_cursor.moveToFirst()) {
        return null;
      }
      // state is read as an int, and error_log is read with getString without an isNull check.
      return new DispatchStateEntity(
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "state")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "error_log")));
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateDispatchResult(final String id, final String value) {
    // Args follow the order of the SQL, the new json first and the id second, because execute
    // binds them by position.
    execute(__preparedStmtOfUpdateDispatchResult, value, id);
  }

  @Override
  public void updateDispatchState(final String id, final int state) {
    execute(__preparedStmtOfUpdateDispatchState, state, id);
  }

  @Override
  public void updateDispatchState(final String id, final int state, final String error) {
    // Binds the state, then the error log, then the id, to match the three markers of the combined
    // update.
    execute(__preparedStmtOfUpdateDispatchState_1, state, error, id);
  }

  @Override
  public void updateDispatchLog(final String id, final String error) {
    execute(__preparedStmtOfUpdateDispatchLog, error, id);
  }
}
