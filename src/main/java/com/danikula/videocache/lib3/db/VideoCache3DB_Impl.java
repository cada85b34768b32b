/*
 * Defines the Room database of the video proxy cache with five tables: video_base_info,
 * dispatch_raw, dispatch_state, dispatch and url_downloading. createOpenHelper gives Room a
 * RoomOpenHelper delegate at version 5 that creates, drops and validates those tables, then builds
 * the SQLite helper from the configuration's factory. After each open, the delegate stores the
 * database and starts the invalidation tracker, which watches the same five tables. The three DAO
 * getters each build their DAO lazily, once per instance, and hand that same object to every later
 * caller.
 */
package com.danikula.videocache.lib3.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database of the proxy cache, five tables at schema version 5, written the way Room's compiler writes it.
 */
public final class VideoCache3DB_Impl extends VideoCache3DB {
  /**
   * Volatile so that the unlocked null check in getUrlDownloadDao sees a fully built DAO published
   * by another thread; the two fields below rely on the same rule.
   */
  private volatile UrlDownloadDao _urlDownloadDao;

  private volatile VideoBaseInfoDao _videoBaseInfoDao;

  private volatile DispatchDao _dispatchDao;

  /**
   * Room calls this once while building the database. The delegate's methods run later, when the
   * helper opens the file and RoomOpenHelper compares the stored version and identity hash with 5
   * and the hash passed below.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The identity hash written into room_master_table must equal the first hash passed to RoomOpenHelper.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // CREATE TABLE IF NOT EXISTS lets this run on a file that already holds some tables. Every
        // column here must match the TableInfo.Column built for it in onValidateSchema, including
        // nullability, primary key position and default.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_base_info` (`id` TEXT NOT NULL, `length` INTEGER NOT NULL, `mime` TEXT, `source_url` TEXT NOT NULL, `url` TEXT NOT NULL, `header_url` TEXT, `dispatch_url_exists_before` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dispatch_raw` (`id` TEXT NOT NULL, `json` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dispatch_state` (`id` TEXT NOT NULL, `state` INTEGER NOT NULL, `error_log` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dispatch` (`id` TEXT NOT NULL, `json` TEXT, `net_type` INTEGER NOT NULL, `dispatch_from` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `url_downloading` (`id` TEXT NOT NULL, `url` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Room keeps its hash in the row with id 42, and INSERT OR REPLACE overwrites that row, so
        // running this again still leaves one row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2d9f6bcdd724561c9ac9592180613b43')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Reached on a destructive migration. room_master_table is kept here; the createAllTables
        // call that follows rewrites its hash row.
        _db.execSQL("DROP TABLE IF EXISTS `video_base_info`");
        _db.execSQL("DROP TABLE IF EXISTS `dispatch_raw`");
        _db.execSQL("DROP TABLE IF EXISTS `dispatch_state`");
        _db.execSQL("DROP TABLE IF EXISTS `dispatch`");
        _db.execSQL("DROP TABLE IF EXISTS `url_downloading`");
        // mCallbacks holds the callbacks given to the Room builder and is null when none were
        // added; each one is told the data was wiped.
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables on a new file and only forwards the event to the builder
        // callbacks.
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set first, because the invalidation tracker set up on the next line
        // and the callbacks both work through the opened database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS sync triggers before migrations change tables; none of the five tables
        // created here is an FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Tables are checked in creation order and the first mismatch is returned, so a report
        // names one table. Column arguments are name, SQL type, NOT NULL, primary key position (1
        // for id, 0 otherwise), default and origin.
        final HashMap<String, TableInfo.Column> _columnsVideoBaseInfo = new HashMap<String, TableInfo.Column>(7);
        _columnsVideoBaseInfo.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoBaseInfo.put("length", new TableInfo.Column("length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoBaseInfo.put("mime", new TableInfo.Column("mime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoBaseInfo.put("source_url", new TableInfo.Column("source_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoBaseInfo.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoBaseInfo.put("header_url", new TableInfo.Column("header_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoBaseInfo.put("dispatch_url_exists_before", new TableInfo.Column("dispatch_url_exists_before", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        RoomOpenHelper.ValidationResult _result = validate(_db, "video_base_info", VideoInfoEntity.class, _columnsVideoBaseInfo);
        if (!_result.isValid) return _result;
        final HashMap<String, TableInfo.Column> _columnsDispatchRaw = new HashMap<String, TableInfo.Column>(2);
        _columnsDispatchRaw.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDispatchRaw.put("json", new TableInfo.Column("json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = validate(_db, "dispatch_raw", DispatchResultRawEntity.class, _columnsDispatchRaw);
        if (!_result.isValid) return _result;
        final HashMap<String, TableInfo.Column> _columnsDispatchState = new HashMap<String, TableInfo.Column>(3);
        _columnsDispatchState.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDispatchState.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDispatchState.put("error_log", new TableInfo.Column("error_log", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = validate(_db, "dispatch_state", DispatchStateEntity.class, _columnsDispatchState);
        if (!_result.isValid) return _result;
        final HashMap<String, TableInfo.Column> _columnsDispatch = new HashMap<String, TableInfo.Column>(4);
        _columnsDispatch.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDispatch.put("json", new TableInfo.Column("json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDispatch.put("net_type", new TableInfo.Column("net_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default "0" must match DEFAULT 0 in the CREATE statement. A dispatch table whose
        // dispatch_from had no default would read back a null default and fail validation here.
        _columnsDispatch.put("dispatch_from", new TableInfo.Column("dispatch_from", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _result = validate(_db, "dispatch", DispatchResultEntity.class, _columnsDispatch);
        if (!_result.isValid) return _result;
        final HashMap<String, TableInfo.Column> _columnsUrlDownloading = new HashMap<String, TableInfo.Column>(2);
        _columnsUrlDownloading.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUrlDownloading.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The result for the last table is returned as is, valid or not.
        return validate(_db, "url_downloading", UrlDownloadEntity.class, _columnsUrlDownloading);
      }
    }, "2d9f6bcdd724561c9ac9592180613b43", "2d9f6bcdd724561c9ac9592180613b43");
    // Only the file name and the open callback are passed to the SQLite helper, which the
    // configuration's factory then creates.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /** The table as it exists against the columns its entity declares (no foreign keys or indices). */
  private static RoomOpenHelper.ValidationResult validate(SupportSQLiteDatabase _db, String table, Class<?> entity,
      HashMap<String, TableInfo.Column> columns) {
    // Foreign keys and indices are empty sets, so the expected table has none. TableInfo.read
    // loads the table as it exists in the file, and equals compares the two descriptions.
    final TableInfo _info = new TableInfo(table, columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
    final TableInfo _existing = TableInfo.read(_db, table);
    if (!_info.equals(_existing)) {
      // The message names the table and entity class and prints both descriptions, so the
      // differing column can be found by comparing them.
      return new RoomOpenHelper.ValidationResult(false, table + "(" + entity.getName() + ").\n"
              + " Expected:\n" + _info + "\n"
              + " Found:\n" + _existing);
    }
    return new RoomOpenHelper.ValidationResult(true, null);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table has an FTS shadow table and no view is defined. Writes
    // to the five tables listed below notify observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "video_base_info","dispatch_raw","dispatch_state","dispatch","url_downloading");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, since this empties
    // and vacuums the whole file.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes share one transaction. If one fails, setTransactionSuccessful is never
      // reached and every table is rolled back as it was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `video_base_info`");
      _db.execSQL("DELETE FROM `dispatch_raw`");
      _db.execSQL("DELETE FROM `dispatch_state`");
      _db.execSQL("DELETE FROM `dispatch`");
      _db.execSQL("DELETE FROM `url_downloading`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even after a failure. The FULL checkpoint copies the write-ahead log into the
      // database file before VACUUM rebuilds it to release the freed pages.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped when the caller has a transaction open
      // around this call.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UrlDownloadDao getUrlDownloadDao() {
    // Double-checked creation: the first read skips the lock once the DAO exists, and the second
    // check inside the lock stops two racing threads from building two DAOs.
    if (_urlDownloadDao != null) {
      return _urlDownloadDao;
    } else {
      synchronized(this) {
        if(_urlDownloadDao == null) {
          _urlDownloadDao = new UrlDownloadDao_Impl(this);
        }
        return _urlDownloadDao;
      }
    }
  }

  @Override
  public VideoBaseInfoDao getVideoBaseInfoDao() {
    // Same double-checked creation as getUrlDownloadDao.
    if (_videoBaseInfoDao != null) {
      return _videoBaseInfoDao;
    } else {
      synchronized(this) {
        if(_videoBaseInfoDao == null) {
          _videoBaseInfoDao = new VideoBaseInfoDao_Impl(this);
        }
        return _videoBaseInfoDao;
      }
    }
  }

  @Override
  public DispatchDao getDispatchDao() {
    // Same double-checked creation as getUrlDownloadDao.
    if (_dispatchDao != null) {
      return _dispatchDao;
    } else {
      synchronized(this) {
        if(_dispatchDao == null) {
          _dispatchDao = new DispatchDao_Impl(this);
        }
        return _dispatchDao;
      }
    }
  }
}
