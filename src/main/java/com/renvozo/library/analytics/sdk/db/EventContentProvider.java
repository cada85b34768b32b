/*
 * Backs the analytics store behind a ContentProvider: events and sessions live in SQLite through
 * dbHelper, while global params, geo location info and trace info are held or forwarded in memory.
 * onCreate publishes the provider in gInstance, builds the URI table and column whitelists, so the
 * static helpers return -1, null or an empty map until it has run. Each event insert is stamped
 * with the newest session id, a generated log id and the current location, optionally copied to a
 * custom database, and then announced to observers through a weakly held subject. Two global-param
 * stores are picked by a needPersist flag, and both are guarded by the EventContentProvider.class
 * lock.
 */
package com.renvozo.library.analytics.sdk.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.observer.EventAddedObserver;
import com.renvozo.library.analytics.base.observer.ObserverOwner;
import com.renvozo.library.analytics.base.observer.ObserverSubject;
import com.renvozo.library.analytics.sdk.content.ITeemoContextHolder;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.trace.TraceInfo;
import com.renvozo.library.analytics.sdk.db.trace.TraceManager;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EventContentProvider extends ContentProvider {
    /**
     * Match codes returned by uriMatcher; they only need to be distinct, and each is registered
     * against a path in onCreate.
     */
    private static final int ECP_EVENT = 1;
    private static final int ECP_EVENT_ID = 2;
    private static final int ECP_SESSIONS = 5;
    private static final int ECP_APP_GLOBAL_PARAMS = 4;
    private static final int ECP_TYPE_GEO_LOCATION_INFO = 6;
    private static final int ECP_TYPE_TRACE_INFO = 7;

    public static final String PATH_APP_GLOBAL_PARAMS = "appglobalparams";
    public static final String PATH_GEO_LOCATION_INFO = "geolocationinfo";
    public static final String PATH_TRACE_INFO = "traceinfo";

    public static final String AUTHORITY_SUFFIX = ".analytics.EventDbProvider";
    public static final String PATH_EVENTS = "events";
    public static final String PATH_SESSIONS = "sessions";
    public static final String PATH_EVENTS_ID = PATH_EVENTS + "/#";

    /**
     * 查询最近发生的事件，默认的数量64
     */
    public static final int DEFAULT_QUERY_LIMIT_COUNT = 64;
    public static final int DEFAULT_EVENT_STORE_MAX_SIZE = 2000;
    /**
     * Carried inside insert values only to tell observers how an event was added; insert strips it
     * before the column check, because it is not an events column.
     */
    public static final String EVENT_ADDED_TYPE = "_tm_event_added_type";
    /**
     * Passed as the selection of a trace-info delete to clear all trace info instead of deleting
     * by selectionArgs.
     */
    public static final String DELETE_WHERE_ALL_CLEAR = "clear_all";
    /**
     * Set in onCreate; the static helpers copy it into a local first so each call keeps using one
     * instance.
     */
    public static volatile EventContentProvider gInstance = null;
    /**
     * Weak so the provider does not keep the subject alive; replaced each time the owner returned
     * by injectEventAddedObserver is called.
     */
    private static volatile WeakReference<ObserverSubject<EventAddedObserver>> observerSubjectRef;
    /**
     * Column whitelists, filled in onCreate and enforced by checkForSupportedColumns on event and
     * session inserts and updates.
     */
    private final Set<String> eventColumns = new HashSet<>(32);
    private final Set<String> sessionColumns = new HashSet<>(4);
    private final UriMatcher uriMatcher;
    /**
     * Persisted store: every change to it also rewrites the "global_params" cache entry with its
     * toString form, while the limited store below is never cached.
     */
    private final AppGlobalParams globalParams = new AppGlobalParams();
    private final AppGlobalParams globalParamsLimited = new AppGlobalParams(false, 50);
    private final GeoLocationInfo geoLocationInfo;
    public volatile ITeemoContextHolder teemoContextHolder;
    /**
     * Created in onCreate; customDbHelper stays null unless a custom database path is enabled, and
     * it then receives copies of event and session inserts and updates but not deletes or queries.
     */
    private BaseDatabaseHelper dbHelper;
    private BaseDatabaseHelper customDbHelper;

    /**
     * The matcher starts empty because its authority depends on the package name, which is only
     * available once onCreate has a Context.
     */
    public EventContentProvider() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        geoLocationInfo = new GeoLocationInfo();
    }

    /**
     * Fails on the first key outside the whitelist, e.g. a values set holding "foo" throws
     * IllegalArgumentException; empty values always pass.
     */
    public static void checkForSupportedColumns(Set<String> supportColumns, ContentValues values) {
        for (String col : values.keySet()) {
            if (!supportColumns.contains(col)) {
                throw new IllegalArgumentException("Column '" + col + "'. is invalid.");
            }
        }
    }

    /**
     * Same work as an update on the global-params URI, but reachable without a resolver; returns
     * addParams' result, or -1 before onCreate.
     */
    protected static int updateGlobalParams(ContentValues values, boolean needPersist) {
        final EventContentProvider instance = gInstance;
        if (instance == null) {
            return -1;
        }
        if (needPersist) {
            synchronized (EventContentProvider.class) {
                int result = instance.globalParams.addParams(values);

                TeemoPrivateInfoHelper.INSTANCE.putCache("global_params", instance.globalParams.toString());

                return result;
            }
        } else {
            synchronized (EventContentProvider.class) {
                return instance.globalParamsLimited.addParams(values);
            }
        }
    }

    protected static int deleteGlobalParams(String[] params, boolean needPersist) {
        final EventContentProvider instance = gInstance;
        if (instance == null) {
            return -1;
        }

        // Null or empty keys short-circuit to 0 without taking the lock or touching the cache.
        if (params == null || params.length == 0) {
            return 0;
        }

        if (needPersist) {
            synchronized (EventContentProvider.class) {
                int result = instance.globalParams.removeParams(params);

                TeemoPrivateInfoHelper.INSTANCE.putCache("global_params", instance.globalParams.toString());

                return result;
            }
        } else {
            synchronized (EventContentProvider.class) {
                return instance.globalParamsLimited.removeParams(params);
            }
        }
    }

    /**
     * Returns the newest session id as text, e.g. 42 becomes "42", or null while the provider or
     * its helper is missing.
     */
    public static String getCurrentSessionID() {
        if (gInstance == null) {
            return null;
        }
        BaseDatabaseHelper helper = gInstance.dbHelper;
        if (helper == null) {
            return null;
        }

        SQLiteDatabase db = helper.getWritableDb();

        return queryLastSessionId(db) + "";
    }

    /**
     * Highest session_id wins; with an empty sessions table the underlying simpleQueryForLong
     * throws SQLiteDoneException instead of returning a value.
     */
    private static long queryLastSessionId(SQLiteDatabase db) {
        String querySql = "select session_id from sessions order by session_id desc limit 1";
        return DatabaseUtils.longForQuery(db, querySql, null);
    }

    /**
     * The returned owner, when handed a subject, stores only a weak reference to it, so insert can
     * notify observers without owning them.
     */
    public static ObserverOwner<EventAddedObserver> injectEventAddedObserver() {
        return subject -> EventContentProvider.observerSubjectRef = new WeakReference<>(subject);
    }

    /**
     * An absent parameter yields defaultValue; a present non-numeric one, e.g. limit=abc, is
     * rethrown as IllegalArgumentException with the original cause.
     */
    private int getIntQueryParam(Uri uri, String key, int defaultValue) {
        String str = uri.getQueryParameter(key);
        if (str == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException ex) {
            String msg = "Integer required for " + key + " parameter but value '" + str + "' was found instead.";
            throw new IllegalArgumentException(msg, ex);
        }
    }

    /**
     * Overridable factory, called once from onCreate to supply the main database helper.
     */
    protected BaseDatabaseHelper createDbHelper(Context context) {
        return BaseDatabaseHelper.getInstance(context);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        final int type = uriMatcher.match(uri);
        switch (type) {
            case ECP_EVENT:
                SQLiteDatabase db = dbHelper.getWritableDb();
                count = db.delete("events", selection, selectionArgs);
                // 删除没有事件引用的会话，保留最新的一条
                String sql = "delete FROM sessions WHERE session_id IN  (SELECT session_id FROM sessions WHERE session_id NOT IN (SELECT distinct session_id FROM events WHERE session_id NOT NULL ) ORDER BY session_id DESC limit -1 offset 1 );";
                // Example: sessions 1, 2, 3 with events only in session 1 leave 3 and 2
                // unreferenced; ordered descending, "limit -1 offset 1" skips 3 and returns 2, so
                // only session 2 is deleted. Runs on the main database only.
                db.execSQL(sql);
                break;
            case ECP_EVENT_ID:
                String message = "Teemo does not support delete for " + uri;
                throw new UnsupportedOperationException(message);
            case ECP_APP_GLOBAL_PARAMS:
                // selection carries the needPersist flag as text; anything but a case-insensitive
                // "true", including null, selects the limited store, and selectionArgs are the
                // keys to remove.
                boolean needPersist = Boolean.parseBoolean(selection);
                String[] deleteKeys = selectionArgs;
                synchronized (EventContentProvider.class) {
                    if (needPersist) {
                        count = this.globalParams.removeParams(deleteKeys);

                        TeemoPrivateInfoHelper.INSTANCE.putCache("global_params", this.globalParams.toString());

                    } else {
                        count = this.globalParamsLimited.removeParams(deleteKeys);
                    }
                }
                break;
            case ECP_TYPE_TRACE_INFO:
                // Null args return 0 before the clear-all check, so even a "clear_all" selection
                // needs non-null selectionArgs.
                if (selectionArgs == null) {
                    break;
                }
                // Locks the provider instance, the same monitor getEventDeviceInfo uses, not the
                // class lock guarding global params.
                synchronized (this) {
                    if (TextUtils.equals(DELETE_WHERE_ALL_CLEAR, selection)) {
                        count = TraceManager.clearAllTraceInfo();
                    } else {
                        count = TraceManager.deleteTraceInfo(selectionArgs);
                    }
                }
                break;

            case ECP_SESSIONS:
            case ECP_TYPE_GEO_LOCATION_INFO:
                String msessage = "Teemo does not support delete for " + uri;
                throw new UnsupportedOperationException(msessage);
            default:
                // Unmatched URIs are logged and reported as 0 rows rather than thrown, unlike
                // getType and query.
                TeemoLog.w("EventContentProvider", "unknown ecp d type %d", type);
                break;
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Every registered code maps to a MIME type; only events is a directory type, and an
        // unmatched URI throws.
        int type = uriMatcher.match(uri);
        switch (type) {
            case ECP_EVENT:
                return "vnd.android.cursor.dir/" + PATH_EVENTS;
            case ECP_EVENT_ID:
                return "vnd.android.cursor.item/" + PATH_EVENTS;
            case ECP_APP_GLOBAL_PARAMS:
                return "vnd.android.cursor.item/appglobalparam";
            case ECP_TYPE_GEO_LOCATION_INFO:
                return "vnd.android.cursor.item/" + PATH_GEO_LOCATION_INFO;
            case ECP_TYPE_TRACE_INFO:
                return "vnd.android.cursor.item/mttraceinfo";
            case ECP_SESSIONS:
                return "vnd.android.cursor.item/" + PATH_SESSIONS;
            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Null values insert nothing and return null, the same result as a failed insert.
        if (values == null) {
            return null;
        }
        long rowId = -1;
        final int type = this.uriMatcher.match(uri);
        switch (type) {
            case ECP_EVENT_ID:
            case ECP_APP_GLOBAL_PARAMS:
            case ECP_TYPE_GEO_LOCATION_INFO:
            case ECP_TYPE_TRACE_INFO:
                throw new UnsupportedOperationException("Teemo does not support insert for " + uri);
            case ECP_EVENT:
                // The added-type key is required: getAsInteger returns null when it is missing and
                // unboxing then throws; event_type below is unboxed the same way.
                int addedType = values.getAsInteger(EVENT_ADDED_TYPE);
                values.remove(EVENT_ADDED_TYPE);
                // Device info is filled in only for positive event types and never overrides one
                // supplied by the caller.
                if (values.getAsInteger("event_type") > 0 && !values.keySet().contains("device_info")) {
                    values.put("device_info", getEventDeviceInfo());
                }

                SQLiteDatabase db = dbHelper.getWritableDb();
                // The check runs after the marker key is removed and device info is added; the
                // session, log id and location columns set next overwrite any caller values and
                // are all whitelisted.
                checkForSupportedColumns(eventColumns, values);

                long sessionId = queryLastSessionId(db);
                values.put("session_id", sessionId);
                values.put("event_log_id", EventStoreManager.generateEventLogId());
                values.put("geo_location_info", geoLocationInfo.getLocationInfo());
                // SQLiteDatabase.insert returns -1 on failure, which skips notification and
                // returns null.
                rowId = db.insert("events", null, values);

                // The custom copy reuses the same values, generated log id included; its result is
                // ignored and it is written even if the main insert failed.
                BaseDatabaseHelper customHelper = customDbHelper;
                if (customHelper != null) {
                    SQLiteDatabase customDb = customHelper.getWritableDb();
                    customDb.insert("events", null, values);
                }

                // Observers hear only about stored rows, and only when the subject is still alive
                // and has observers; the callback is posted to JobEngine's scheduler rather than
                // run inline.
                if (rowId > 0) {
                    final WeakReference<ObserverSubject<EventAddedObserver>> subjectRef = observerSubjectRef;
                    if (subjectRef != null) {
                        final ObserverSubject<EventAddedObserver> subject = subjectRef.get();
                        if (subject != null && subject.getObserverCount() > 0) {
                            JobEngine.scheduler().post(() -> subject.getObserverDelegate().onEventAdded(addedType));
                        }
                    }

                    // E.g. row 17 yields the events URI with "/17" appended.
                    return ContentUris.withAppendedId(uri, rowId);
                }
                break;
            case ECP_SESSIONS:
                db = dbHelper.getWritableDb();
                checkForSupportedColumns(sessionColumns, values);
                // Session rows are stored as given, with no generated columns; the custom copy
                // follows the same rule as for events.
                rowId = db.insert("sessions", null, values);
                BaseDatabaseHelper sessionCustomHelper = customDbHelper;
                if (sessionCustomHelper != null) {
                    SQLiteDatabase customDb = sessionCustomHelper.getWritableDb();
                    customDb.insert("sessions", null, values);
                }
                if (rowId > 0) {
                    return ContentUris.withAppendedId(uri, rowId);
                }
                break;
            default:
                TeemoLog.w("EventContentProvider", "unknown ecp i type %d", type);
                break;
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // Published first so static helpers can reach this instance as soon as onCreate starts.
        gInstance = this;
        dbHelper = createDbHelper(getContext());

        // Authority is the host package name plus the suffix, e.g.
        // "pkg.analytics.EventDbProvider"; only URIs under it match.
        final String authority = getContext().getPackageName() + AUTHORITY_SUFFIX;
        uriMatcher.addURI(authority, PATH_EVENTS, ECP_EVENT);
        uriMatcher.addURI(authority, PATH_EVENTS_ID, ECP_EVENT_ID);
        uriMatcher.addURI(authority, PATH_APP_GLOBAL_PARAMS, ECP_APP_GLOBAL_PARAMS);
        uriMatcher.addURI(authority, PATH_GEO_LOCATION_INFO, ECP_TYPE_GEO_LOCATION_INFO);
        uriMatcher.addURI(authority, PATH_TRACE_INFO, ECP_TYPE_TRACE_INFO);
        uriMatcher.addURI(authority, PATH_SESSIONS, ECP_SESSIONS);
        // EVENTS
        eventColumns.add("_id");
        eventColumns.add("event_id");
        eventColumns.add("event_type");
        eventColumns.add("event_source");
        eventColumns.add("time");
        eventColumns.add("duration");
        eventColumns.add("params");
        eventColumns.add("device_info");
        eventColumns.add("session_id");
        eventColumns.add("event_persistent");
        eventColumns.add("event_log_id");
        eventColumns.add("switch_state");
        eventColumns.add("permission_state");
        eventColumns.add("bssid");
        eventColumns.add("geo_location_info");
        eventColumns.add("event_priority");

        // SESSION
        sessionColumns.add("session_id");
        sessionColumns.add("session_value");
        // Run last so the custom helper reflects the setting at creation; it is public and can be
        // called again when that setting changes.
        resetTestDBHelper();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
        // Only events, a single event and global params can be queried; every other URI, including
        // sessions, throws.
        switch (uriMatcher.match(uri)) {
            case ECP_EVENT:
                // Defaults to 64 rows; a zero or negative limit removes the limit, because
                // queryEventsJoinSessions only adds a clause for positive values.
                final int limit = getIntQueryParam(uri, "limit", DEFAULT_QUERY_LIMIT_COUNT);
                return queryEventsJoinSessions(selection, selectionArgs, sortOrder, limit);
            case ECP_EVENT_ID:
                long callId = parseCallId(uri);
                // The id comes from parseCallId as a long, so only a number enters this selection,
                // and no limit is applied.
                return queryEventsJoinSessions("_id=" + callId, null, sortOrder, -1);
            case ECP_APP_GLOBAL_PARAMS:
                boolean needPersist = Boolean.parseBoolean(selection);
                synchronized (EventContentProvider.class) {
                    // The persisted store is serialized with toString and the limited one with
                    // toJson, each wrapped in a ParamsCursor under the class lock.
                    Cursor cursor = needPersist ? new ParamsCursor(this.globalParams.toString()) : new ParamsCursor(this.globalParamsLimited.toJson());
                    return cursor;
                }
            default:
                throw new IllegalArgumentException("Teemo does not support URL " + uri);
        }
    }

    /**
     * Segment 1 is the id after "events"; the matcher's "#" already demands digits, so this throws
     * only when the number does not fit in a long.
     */
    private long parseCallId(Uri uri) {
        try {
            return Long.parseLong(uri.getPathSegments().get(1));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid call id in uri: " + uri, e);
        }
    }

    /**
     * The left join keeps events whose session row is gone; a null projection returns columns of
     * both tables. Strict mode makes the builder check the caller's selection, and on API 29 and
     * newer strict grammar checks it further.
     */
    private Cursor queryEventsJoinSessions(String selection, String[] selectionArgs, String sortOrder, int limit) {
        final SQLiteDatabase db = dbHelper.getReadableDb();
        final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("events LEFT JOIN sessions ON events.session_id=sessions.session_id");
        builder.setStrict(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            builder.setStrictGrammar(true);
        }
        // E.g. 64 becomes "64"; zero or negative gives null, meaning no LIMIT clause.
        final String limitClause = limit > 0 ? String.valueOf(limit) : null;
        final Cursor cursor = builder.query(db, null, selection, selectionArgs, null, null, sortOrder, limitClause);
        return cursor;
    }

    private String getEventDeviceInfo() {
        // At log level 4 or higher the info is built without timing; below it the build time is
        // measured in milliseconds and logged at debug level.
        if (TeemoLog.getLevel() >= 4) {
            synchronized (this) {
                return TeemoPrivateInfoHelper.INSTANCE.buildInfo();
            }
        } else {
            // 调试日志级别下统计耗时
            long start = System.currentTimeMillis();
            String buildInfo;
            synchronized (this) {
                buildInfo = TeemoPrivateInfoHelper.INSTANCE.buildInfo();
            }
            TeemoLog.d("EventContentProvider", "TimeElapsed(%s):%sms", "getEventDeviceInfo", System.currentTimeMillis() - start);
            return buildInfo;
        }
    }

    /**
     * Returns a copy taken under the class lock, so callers can change it freely; before onCreate
     * it is an empty map.
     */
    protected static Map<String, String> getGlobalParamsMap(boolean needPersist) {
        final EventContentProvider instance = gInstance;
        if (instance == null) {
            return new HashMap<>(0);
        }
        Map<String, String> globalParams = new HashMap<>(8);
        synchronized (EventContentProvider.class) {
            if (needPersist) {
                globalParams.putAll(instance.globalParams.getGlobalParams());
            } else {
                globalParams.putAll(instance.globalParamsLimited.getGlobalParams());
            }
        }
        return globalParams;
    }

    /**
     * Disabling the custom database path drops the helper; enabling it keeps an existing helper
     * and only creates one when none is held.
     */
    public void resetTestDBHelper() {
        if (!TeemoContext.isEnableCustomDataBasePath()) {
            this.customDbHelper = null;
        } else {
            if (customDbHelper == null) {
                this.customDbHelper = TestDatabaseHelper.getInstance(getContext());
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        switch (uriMatcher.match(uri)) {
            case ECP_EVENT:
                // The custom copy is updated first and its count ignored; the returned count is
                // the main database's.
                SQLiteDatabase db = dbHelper.getWritableDb();
                checkForSupportedColumns(eventColumns, values);
                BaseDatabaseHelper customHelper = customDbHelper;
                if (customHelper != null) {
                    SQLiteDatabase customDb = customHelper.getWritableDb();
                    customDb.update("events", values, selection, selectionArgs);
                }
                return db.update("events", values, selection, selectionArgs);
            case ECP_EVENT_ID:
                throw new UnsupportedOperationException("Teemo does not support update for " + uri);
            case ECP_APP_GLOBAL_PARAMS:
                // Same flag convention as delete: needPersist true adds to the persisted store and
                // refreshes its cache entry, anything else adds to the limited store.
                boolean needPersist = Boolean.parseBoolean(selection);
                synchronized (EventContentProvider.class) {
                    if (needPersist) {
                        int result = this.globalParams.addParams(values);

                        TeemoPrivateInfoHelper.INSTANCE.putCache("global_params", this.globalParams.toString());
                        return result;
                    } else {
                        return this.globalParamsLimited.addParams(values);
                    }
                }

            case ECP_TYPE_GEO_LOCATION_INFO:
                // Always reports one row, since the location is kept in memory and stamped onto
                // later events by insert.
                geoLocationInfo.updateLocationInfo(values);
                return 1;
            case ECP_TYPE_TRACE_INFO:
                // The values are decoded into a TraceInfo and forwarded to TraceManager; one row
                // is reported whatever the manager does.
                final TraceInfo traceInfo = TraceInfo.getFromContentValues(values);
                TraceManager.updateTraceInfo(traceInfo.modelId, traceInfo.from, traceInfo.info, traceInfo.isUpdate, traceInfo.infoUpdateType);
                return 1;
            case ECP_SESSIONS:
                db = dbHelper.getWritableDb();
                checkForSupportedColumns(sessionColumns, values);
                BaseDatabaseHelper sessionCustomHelper = customDbHelper;
                if (sessionCustomHelper != null) {
                    SQLiteDatabase customDb = sessionCustomHelper.getWritableDb();
                    customDb.update("sessions", values, selection, selectionArgs);
                }
                int rowId = db.update("sessions", values, selection, selectionArgs);
                return rowId;
            default:
                // The URI is matched again only for the log message; unknown URIs update nothing
                // and return 0.
                TeemoLog.w("EventContentProvider", "unknown ecp u type %d", uriMatcher.match(uri));
                return 0;
        }
    }
}
