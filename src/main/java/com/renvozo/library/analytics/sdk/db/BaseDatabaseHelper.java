/*
 * Opens the SQLite database that holds analytics events and session rows, and creates or migrates
 * its schema. A synchronized lazy singleton hands out one helper per process for "teemo.db", and
 * callers take readable or writable handles from the inner SQLiteOpenHelper. Android runs
 * onCreate, onUpgrade or onDowngrade on that helper the first time a handle is opened, comparing
 * the stored schema version with 5. Upgrades step one version at a time, except from version 3 and
 * after a failed version-2 migration, where tables are dropped and rebuilt. A downgrade wipes
 * every app table and recreates the current schema.
 */
package com.renvozo.library.analytics.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvozo.library.analytics.sdk.utils.TeemoLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Database helper for event storage based db.
 *
 */
class BaseDatabaseHelper {
    /**
     * Static, so each constructor call overwrites it for every helper, including subclasses; it
     * holds the tag of the most recently built instance.
     */
    protected static String TAG;

    /**
     * Created once in the constructor. Every database handle this class returns comes from it, and
     * finalize closes it.
     */
    private final EventOpenHelper openHelper;

    /**
     * 单例，保证在进程中只有一个实例存在，这样可以保证操作数据库的线程安全
     */
    private static BaseDatabaseHelper instance;

    protected BaseDatabaseHelper(Context context, String dbName) {
        // Version 5 is the schema that the steps in onUpgrade build toward. The null factory
        // selects the default cursor factory.
        openHelper = new EventOpenHelper(context, dbName, null, 5);
        // Calls the overridable getDatabaseTag, so a subclass such as the test helper sets its own
        // tag here.
        TAG = getDatabaseTag();
    }

    /**
     * The first caller's context and the fixed name "teemo.db" are used. Later calls return the
     * same instance and ignore their context, and synchronization keeps two threads from building
     * two helpers.
     */
    static synchronized BaseDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BaseDatabaseHelper(context, "teemo.db");
        }
        return instance;
    }

    /**
     * Opening the first handle is what triggers onCreate, onUpgrade or onDowngrade in the open
     * helper.
     */
    SQLiteDatabase getReadableDb() {
        return openHelper.getReadableDatabase();
    }

    /**
     * 获取 TAG
     */
    protected String getDatabaseTag() {
        return "EventDatabaseHelper";
    }


    SQLiteDatabase getWritableDb() {
        return openHelper.getWritableDatabase();
    }

    /**
     * Closes the open helper when the singleton is garbage-collected. A failed close is only
     * logged, so super.finalize still runs.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            if (openHelper != null) {
                openHelper.close();
            }
        } catch (Exception e) {
            TeemoLog.e(TAG, "mOpenHelper.close failed: " + e.toString());
        }
        super.finalize();
    }

    /**
     * Snapshot of one row of the pre-version-2 events table, used only by migrateToVersion2 to
     * carry old rows across the rebuild.
     */
    private static class EventRecord {

        @SuppressWarnings("unused")
        private long rowId;

        private String eventId;

        private int eventType;

        private String eventSource;

        private long time;

        private int duration;

        private String params;

        private String deviceInfo;

        public EventRecord(Cursor cursor) {
            // Each column is looked up by name, and getColumnIndexOrThrow throws if the cursor
            // lacks it; that throw sends the migration into the catch in onUpgrade.
            rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            eventId = cursor.getString(cursor.getColumnIndexOrThrow("event_id"));
            eventType = cursor.getInt(cursor.getColumnIndexOrThrow("event_type"));
            eventSource = cursor
                    .getString(cursor.getColumnIndexOrThrow("event_source"));
            time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
            duration = cursor
                    .getInt(cursor.getColumnIndexOrThrow("duration"));
            params = cursor.getString(cursor.getColumnIndexOrThrow("params"));
            deviceInfo = cursor
                    .getString(cursor.getColumnIndexOrThrow("device_info"));
        }

    }


    /**
     * Inner open helper that owns the schema: it creates the tables, upgrades them step by step
     * and resets them fully on a downgrade.
     */
    private class EventOpenHelper extends SQLiteOpenHelper {

        EventOpenHelper(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        private void createEventsTable(SQLiteDatabase db) {
            // Holds the full current schema, including every column the upgrade steps add, so a
            // fresh install lands on version 5 directly. bssid falls back to 'no_wifi' when an
            // insert omits it.
            String sql = "CREATE TABLE events"
                    + " ( _id"
                    + " INTEGER PRIMARY KEY AUTOINCREMENT"
                    + ", event_id TEXT NOT NULL DEFAULT ''"
                    + ", event_type INTEGER NOT NULL DEFAULT 0"
                    + ", event_source TEXT NOT NULL DEFAULT 0"
                    + ", time INTEGER NOT NULL DEFAULT 0"
                    + ", duration INTEGER NOT NULL DEFAULT 0"
                    + ", params TEXT NOT NULL DEFAULT ''"
                    + ", device_info TEXT NOT NULL DEFAULT ''"
                    + ", session_id INTEGER NOT NULL DEFAULT 0"
                    + ", event_persistent BOOL NOT NULL DEFAULT 0"
                    + ", event_log_id INTEGER NOT NULL DEFAULT 0"
                    + ", switch_state TEXT NOT NULL DEFAULT ''"
                    + ", permission_state TEXT NOT NULL DEFAULT ''"
                    + ", bssid TEXT NOT NULL DEFAULT 'no_wifi'"
                    + ", geo_location_info TEXT NOT NULL DEFAULT ''"
                    + ",event_priority INTEGER NOT NULL DEFAULT 0"
                    + "  );";

            db.execSQL(sql);
        }

        private void createSessionsTable(SQLiteDatabase db) {
            // Each session gets its own autoincrement id, which migrateToVersion2 copies into
            // events.session_id.
            String sql = "CREATE TABLE sessions(" +
                    "session_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                    ", session_value TEXT NOT NULL DEFAULT ''" +
                    ");";
            db.execSQL(sql);
        }

        /**
         * Rebuilds events for version 2: it adds the new columns, keeps only the newest 500 rows
         * and turns old session start and end events into sessions rows. It runs inside the try in
         * onUpgrade, so any throw drops and recreates events instead.
         */
        private void migrateToVersion2(SQLiteDatabase db) {
            // 1. modify table structure from TABLE_EVENTS and add columns
            // NOTE: SQLite ALTER TABLE ADD COLUMN can only add one column at a time.
            db.execSQL("ALTER TABLE events ADD COLUMN "
                    + "session_id INTEGER NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE events ADD COLUMN "
                    + "event_persistent BOOL NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE events ADD COLUMN "
                    + "event_log_id INTEGER NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE events ADD COLUMN "
                    + "switch_state TEXT NOT NULL DEFAULT '';");
            db.execSQL("ALTER TABLE events ADD COLUMN "
                    + "permission_state TEXT NOT NULL DEFAULT '';");
            db.execSQL("ALTER TABLE events ADD COLUMN "
                    + "bssid TEXT NOT NULL DEFAULT 'no_wifi';");

            // 2. fetch the last inserted 500 event record in database
            Cursor cursor = db.rawQuery("SELECT * from "
                    + "events"
                    + " ORDER BY _id ASC LIMIT 500 "
                    + "offset "
                    + "(SELECT count(_id) from "
                    + "events)-500", null);

            // The rows come back oldest first, and the offset of count minus 500 skips all but the
            // last 500. For example, 1200 rows give OFFSET 700 and keep positions 701 to 1200.
            // With fewer than 500 rows the offset is negative, which SQLite treats as zero, so
            // every row is kept.
            List<EventRecord> eventList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                EventRecord record = new EventRecord(cursor);
                eventList.add(record);
            }
            // The cursor is closed before the DELETE, and by then the rows are already held in
            // memory.
            cursor.close();

            // 3. delete all data in TABLE_EVENTS
            db.execSQL("DELETE from events");

            // 4. double check event type, insert new sessions and events
            // we get event type and process them in the following three ways:
            // case - is start event;
            // case - is end event;
            // default, write it into database directly
            long lastSessionId = 0;
            // Rows are replayed oldest first, so an event takes the id of the latest start before
            // it. Events before any start, or after an end, get session_id 0.
            for (int i = 0, size = eventList.size(); i < size; ++i) {
                EventRecord record = eventList.get(i);
                // -101 marks a session start. Its event_id holds the session value, and the new
                // sessions row id becomes the session of the events that follow.
                if (record.eventType == -101) {
                    // sessionStart, save the key to lastSessionId.
                    String sessionAppKeys = record.eventId;
                    ContentValues sessionValues = new ContentValues();
                    sessionValues.put("session_value", sessionAppKeys);
                    lastSessionId = db
                            .insert("sessions", null, sessionValues);
                } else if (record.eventType == -102) {
                    // sessionEnd
                    ContentValues sessionValues = new ContentValues();
                    // -102 marks a session end. An empty sessions row is still inserted, and later
                    // events get session 0 until the next start.
                    sessionValues.put("session_value", "");
                    db.insert("sessions", null, sessionValues);
                    lastSessionId = 0;
                } else {
                    // default, write data|object into database directly
                    ContentValues values = new ContentValues();
                    values.put("event_id", record.eventId);
                    values.put("event_type", record.eventType);
                    values.put("event_source", record.eventSource);
                    values.put("time", record.time);
                    values.put("duration", record.duration);
                    values.put("params", record.params);
                    values.put("device_info", record.deviceInfo);
                    values.put("session_id", lastSessionId);
                    // Each replayed event gets a fresh log id. The persistent, switch, permission
                    // and bssid columns take their table defaults.
                    values.put("event_log_id", EventStoreManager.generateEventLogId());
                    db.insert("events", null, values);
                }
            }
        }

        /**
         * Version 3 step; existing rows get an empty geo string.
         */
        private void addGeoLocationColumn(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE events ADD COLUMN "
                    + "geo_location_info TEXT NOT NULL DEFAULT '';");
        }

        /**
         * Version 5 step; existing rows get priority 0.
         */
        private void addEventPriorityColumn(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE events ADD COLUMN "
                    + "event_priority INTEGER NOT NULL DEFAULT 0;");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Both tables are created at their final shape, so no upgrade step runs after a fresh
            // create.
            createEventsTable(db);
            createSessionsTable(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Table names are collected and the cursor is closed before any DROP runs.
            Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            List<String> tables = new ArrayList<>();
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
            cursor.close();

            for (String table : tables) {
                // Skips SQLite and Android internal tables, such as sqlite_sequence used by
                // AUTOINCREMENT and android_metadata.
                if (table.startsWith("sqlite_") || table.startsWith("android_")) {
                    continue;
                }

                String dropSql = "DROP TABLE IF EXISTS " + table;
                db.execSQL(dropSql);
                TeemoLog.i(TAG, "Clear database with:" + table);
            }
            // The current schema is rebuilt after the wipe, so a downgrade loses all stored events
            // and sessions.
            onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // delete all and re-create
            if (oldVersion == 3) {
                // Coming from version 3, both tables are dropped and recreated at the current
                // schema, which discards their rows, and no stepwise migration runs.
                String dropSql = "DROP TABLE IF EXISTS events";
                db.execSQL(dropSql);
                createEventsTable(db);


                dropSql = "DROP TABLE IF EXISTS sessions";
                db.execSQL(dropSql);
                createSessionsTable(db);

                return;
            }

            // Applies one step per version: going from 1 to 5 runs cases 2, 3, 4 and 5 in order.
            // Each case assumes the columns from the earlier steps already exist.
            while (oldVersion < newVersion) {
                int nextVersion = oldVersion + 1;
                TeemoLog.i(TAG, "====== upgrade_from_%d_to_%d ======", oldVersion,
                        nextVersion);

                switch (nextVersion) {
                    // The sessions table is created before migrateToVersion2 runs because the
                    // migration inserts into it.
                    case 2:
                        // create sessions table
                        createSessionsTable(db);
                        // modify structure of TABLE_EVENTS
                        try {
                            migrateToVersion2(db);
                        } catch (Throwable e) {
                            TeemoLog.e(TAG, "" + e);
                            // delete all and re-create
                            String dropSql = "DROP TABLE IF EXISTS events";
                            // On failure only events is rebuilt, at the full current schema; the
                            // sessions table created above stays.
                            db.execSQL(dropSql);
                            createEventsTable(db);
                            // the recreated table already has every column of the current version
                            return;
                        }
                        break;
                    case 3:
                        addGeoLocationColumn(db);
                        break;
                    case 4:
                        // no schema change in version 4
                        break;
                    case 5:
                        addEventPriorityColumn(db);
                        break;
                    default:
                        break;
                }
                TeemoLog.i(TAG, "====== end of upgrade_from_%d_to_%d ======", oldVersion,
                        nextVersion);
                oldVersion = nextVersion;
            }

        }


    }

}
