/*
 * Static entry point through which the SDK stores and reads analytics data. Most calls build a
 * content URI from the app's package name plus ".analytics.EventDbProvider" and go through the
 * ContentResolver, so writes pass through the content provider from any process. getEventsCount
 * instead opens the database directly through the BaseDatabaseHelper singleton. The static bssid,
 * switch state and permission state, set through the setters, are stamped onto the rows that
 * buildValues produces. Global-parameter changes call EventContentProvider directly in the main
 * process and otherwise post resolver work to the JobEngine scheduler, reloading EventGlobalParams
 * after a non-app-key change.
 */
package com.renvozo.library.analytics.sdk.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.db.TBPSManager;
import com.renvozo.library.analytics.base.entry.EventInfo;
import com.renvozo.library.analytics.base.utils.AppUtil;
import com.renvozo.library.analytics.base.utils.GsonHelper;
import com.renvozo.library.analytics.base.utils.IoUtil;
import com.renvozo.library.analytics.base.utils.RandomUtil;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.trace.TraceInfo;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;
import com.bradalin.sdk.EventGlobalParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Teemo events db manager
 */
public final class EventStoreManager {
    /**
     * Throws even when reached by reflection, so the class is used only through its static
     * methods.
     */
    private EventStoreManager() {
        throw new UnsupportedOperationException();
    }

    /**
     * Starts as a single space, and setBssid maps empty input back to it. It therefore stays
     * non-empty, and built rows carry this value instead of the table's 'no_wifi' default.
     */
    private static String bssid = " ";
    /**
     * Both states stay null until setSwitchAndPermissions runs. While they are null, their columns
     * keep the '' default.
     */
    private static String switchState; // 开关状态
    private static String permissionState; // 权限状态

    /**
     * Maps an EventInfo to events columns. The switchState flag only decides whether the stored
     * switch and permission strings are added; the flag itself is not written.
     */
    private static ContentValues buildValues(EventInfo info, boolean switchState) {
        ContentValues cv = new ContentValues();
        // putString drops null or empty strings, so those columns fall back to the table defaults.
        putString(cv, "event_id", info.getEventId());
        putInt(cv, "event_type", info.getEventType());
        putString(cv, "event_source", info.getEventSource());
        putLong(cv, "time", info.getTime());
        putInt(cv, "duration", info.getDuration());
        putString(cv, "params", info.getParams());
        putString(cv, "device_info", info.getDeviceInfo());

        // app_start and app_end get priority 1; every other id gets 0.
        putInt(cv, "event_priority",
                (info.getEventId().equals("app_start")
                        || info.getEventId().equals("app_end")) ? 1 : 0);

        // app_end, app_start and log_delete rows are marked persistent, which keeps them out of
        // the pruning in deleteOutdated.
        switch (info.getEventId()) {
            case "app_end":
            case "app_start":
            case "log_delete":
                putInt(cv, "event_persistent", 1);
                break;
            default:
                putInt(cv, "event_persistent", 0);
                break;
        }

        if (switchState) {
            if (EventStoreManager.switchState != null) {
                putString(cv, "switch_state", EventStoreManager.switchState);
            }
            if (permissionState != null) {
                putString(cv, "permission_state", permissionState);
            }
        }

        // With the shown setters this check always passes, so bssid is put on every row.
        if (bssid != null && bssid.length() > 0) {
            putString(cv, "bssid", bssid);
        }

        return cv;
    }

    private static Uri getAppGlobalParamsUri(Context context) {
        String authority = context.getPackageName() + ".analytics.EventDbProvider";
        return Uri.parse("content://" + authority + "/appglobalparams");
    }

    private static void putInt(ContentValues contentValues, String key, int len) {
        contentValues.put(key, len);
    }

    private static void putLong(ContentValues contentValues, String key, long len) {
        contentValues.put(key, len);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so neither is written and the key stays absent
     * from the values.
     */
    private static void putString(ContentValues contentValues, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        contentValues.put(key, value);
    }


    private static Uri getEventsUri(Context context) {
        String authority = context.getPackageName() + ".analytics.EventDbProvider";
        return Uri.parse("content://" + authority + "/events");
    }

    /**
     * 插入事件日志
     *
     * @param context   应用 context 表示
     * @param eventInfo 事件信息，不允许为 null
     * @return 表示本次事件插入数据库的 rowId，若失败，则该参数为 -1
     */
    public static long insert(Context context, EventInfo eventInfo) {
        // Same as the three-argument form, with no switch or permission state.
        return insert(context, eventInfo, false);
    }

    /**
     * 插入事件日志
     *
     * @param context     应用 Context 表示
     * @param eventInfo   事件信息，不允许为 null
     * @param switchState 是否添加开关状态
     * @return 表示本次事件插入数据库的 rowId，若失败，则该参数为 -1
     */
    public static long insert(Context context, EventInfo eventInfo, boolean switchState) {
        // Add type 0 is the default.
        return insert(context, eventInfo, switchState, 0);
    }

    /**
     * 插入事件日志
     *
     * @param context        应用 Context 表示
     * @param eventInfo      事件信息，不允许为 null
     * @param switchState    是否添加开关状态
     * @param eventAddedType 添加方式
     * @return 表示本次事件插入数据库的 rowId，若失败，则该参数为 -1
     */
    public static long insert(Context context, EventInfo eventInfo,
                              boolean switchState, int eventAddedType) {
        ContentResolver resolver = context.getContentResolver();
        try {
            // Building inside the try means a failure there is logged and reported as -1, like a
            // failed insert.
            ContentValues cv = buildValues(eventInfo, switchState);
            // The add type travels with the row values under this extra key.
            cv.put("_tm_event_added_type", eventAddedType);
            Uri url = resolver.insert(getEventsUri(context), cv);

            if (url == null) {
                return -1;
            }

            // The row id is the second path segment of the returned URI: a path of events/42
            // yields 42. A missing segment or a non-numeric id throws, and the catch below turns
            // that into -1.
            String pathId = url.getPathSegments().get(1);
            if (TextUtils.isEmpty(pathId)) {
                return -1;
            }

            return Long.parseLong(pathId);
        } catch (Exception e) {
            TeemoLog.e("EventStoreManager", e.toString());
        }
        return -1;
    }


    private static Uri getSessionsUri(Context context) {
        String authority = context.getPackageName() + ".analytics.EventDbProvider";
        return Uri.parse("content://" + authority + "/sessions");
    }

    /**
     * 插入 Session
     *
     * @param context        Context
     * @param sessionAppKeys Session 公共参数
     * @return 表示本次 Session 事件插入数据库的 rowId，若失败，则该参数为 -1
     */
    public static long insert(Context context, String sessionAppKeys) {
        // Stores the session value through the sessions path and returns the new id, parsed the
        // same way as for events.
        ContentResolver resolver = context.getContentResolver();
        try {
            ContentValues cv = new ContentValues();
            cv.put("session_value", sessionAppKeys);
            Uri url = resolver.insert(getSessionsUri(context), cv);

            if (url == null) {
                return -1;
            }

            String pathId = url.getPathSegments().get(1);
            if (TextUtils.isEmpty(pathId)) {
                return -1;
            }

            return Long.parseLong(pathId);
        } catch (Exception e) {
            TeemoLog.e("EventStoreManager", e.toString());
        }
        return -1;
    }

    /**
     * 根据参数更新指定的事件记录
     *
     * @param eventInfo     事件信息，不允许为 null
     * @param whereClause   更新的 where 条件
     * @param selectionArgs 条件参数
     * @return 表示本次事件是否更新成功，0 表示失败，大于 0 表示更新成功的记录条数
     */
    public static int update(Context context, EventInfo eventInfo, String whereClause,
                             String[] selectionArgs) {
        ContentResolver resolver = context.getContentResolver();
        // Built with switchState false, so an update never writes switch or permission state.
        ContentValues contentValues = buildValues(eventInfo, false);
        if (contentValues.size() == 0) {
            TeemoLog.e("EventStoreManager", "In update method，The contentValues size is zero");
            return 0;
        }
        try {
            return resolver.update(getEventsUri(context), contentValues, whereClause,
                    selectionArgs);
        } catch (Exception e) {
            TeemoLog.e("EventStoreManager", e.toString());
        }
        return 0;
    }

    /**
     * 根据参数更新指定的事件记录
     *
     * @param id        数据库条目 id，行号
     * @param eventInfo 事件相关信息，不允许为 null
     * @return 表示本次事件是否更新成功，0 表示失败，大于 0 表示更新成功的记录条数
     */
    public static int update(Context context, long id, EventInfo eventInfo) {
        // Targets one row by _id, which is bound as a string argument.
        return update(context, eventInfo, "_id=?",
                new String[]{String.valueOf(id)});
    }

    /**
     * 更新 Session 参数
     *
     * @param sessionId      数据库条目 id，行号
     * @param sessionAppKeys 用于更新的新的 Session 参数
     * @return 表示本次 Session 是否更新成功，0 表示失败，大于 0 表示更新成功的记录条数
     */
    public static int update(Context context, long sessionId, String sessionAppKeys) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put("session_value", sessionAppKeys);
        try {
            // Changes only session_value, on the row whose session_id matches.
            return resolver.update(getSessionsUri(context), cv, "session_id=?",
                    new String[]{String.valueOf(sessionId)});
        } catch (Exception e) {
            TeemoLog.e("EventStoreManager", e.toString());
        }
        return 0;
    }

    /**
     * 删除指定行号的条目记录
     *
     * @param rowId 数据库条目 id，行号
     * @return 表示本次事件是否删除成功，0 表示失败，大于 0 表示删除成功的记录条数
     */
    public static int delete(Context context, long rowId) {
        // Negative ids are rejected without calling the provider.
        if (rowId < 0) {
            return 0;
        }
        return delete(context, "_id=?", new String[]{String.valueOf(rowId)});
    }

    /**
     * 删除指定的事件记录
     *
     * @param selection     删除条件
     * @param selectionArgs 删除条件参数
     * @return 表示本次事件是否删除成功，0 表示失败，大于 0 表示删除成功的记录条数
     */
    public static int delete(Context context, String selection, String[] selectionArgs) {
        ContentResolver resolver = context.getContentResolver();
        try {
            return resolver.delete(getEventsUri(context), selection, selectionArgs);
        } catch (Exception e) {
            TeemoLog.e("EventStoreManager", e.toString());
        }
        return 0;
    }

    /**
     * 返回数据库中存储的事件总数
     *
     * @return 表示数据库中存储的事件总数
     */
    public static long getEventsCount(Context context) {
        // A null selection counts every row.
        return getEventsCount(context, null, null);
    }

    /**
     * 返回数据库中存储的事件总数
     *
     * @param selection     查询条件
     * @param selectionArgs 查询条件参数
     * @return 表示数据库中存储的事件总数
     */
    public static long getEventsCount(Context context, String selection, String[] selectionArgs) {
        long count = 0;
        // Reads the "teemo.db" database directly rather than through the provider.
        SQLiteDatabase db = BaseDatabaseHelper.getInstance(context).getReadableDb();
        try {
            // A failed count query is logged and reported as 0.
            count = DatabaseUtils.queryNumEntries(db, "events", selection, selectionArgs);
        } catch (Throwable e) {
            TeemoLog.e("EventStoreManager", "" + e);
        }
        return count;
    }

    /**
     * 删除过期的事件日志, 以插入时间为准
     */
    public static int deleteOutdated(Context context) {
        // The cap is 2000 rows, or 30 when the context reports a test environment.
        TeemoContext teemoContext = TeemoContext.instance();
        int capacity = 2000;
        if (teemoContext != null && teemoContext.isTestEnvironment()) {
            capacity = 30;
        }

        // 超出容量时删除非持久事件中较旧的部分，只保留最新的 3/5
        String whereClause = capacity + " < ( SELECT COUNT(_id) FROM events) "
                + "AND _id IN (SELECT _id FROM events WHERE event_persistent=0 "
                + "ORDER BY _id DESC "
                + " LIMIT -1 OFFSET (" + capacity * 3 / 5 + "))";
        // Nothing is deleted until the table holds more than capacity rows. Past that, every
        // non-persistent row older than the newest capacity*3/5 non-persistent rows is removed,
        // since LIMIT -1 means no limit in SQLite. With capacity 2000 the offset is 1200, so of
        // 2500 rows with 100 persistent, 1200 of the 2400 non-persistent rows go and 1300 remain.
        // In the test environment the offset is 18.
        TeemoLog.d("EventStoreManager", whereClause);
        return delete(context, whereClause, null);
    }

    private static Uri getTraceInfoUri(Context context) {
        String authority = context.getPackageName() + ".analytics.EventDbProvider";
        return Uri.parse("content://" + authority + "/traceinfo");
    }

    /**
     * 开启事件追加参数
     *
     * @param context  Context 实体类
     * @param traceId  监听事件 traceId
     * @param traceKey 追加参数 key
     * @param traceVal 追加参数 value
     */
    public static void beginTraceInfo(Context context, String traceId, String traceKey, String traceVal,
                                      boolean refreshPage, int traceType) {
        // Both id and key are required, while the value may be null.
        if (traceId == null || traceKey == null) {
            TeemoLog.d("EventStoreManager", "ti input params null");
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        try {
            // Sent as an update on the traceinfo path, with no selection, carrying only the
            // TraceInfo values.
            TraceInfo ti = new TraceInfo(null, traceId, traceKey, traceVal, 0, refreshPage,
                    traceType);
            resolver.update(getTraceInfoUri(context), ti.wrapperContentValues(),
                    null, null);
        } catch (Exception e) {
            TeemoLog.e("EventStoreManager", e.toString());
        }
    }

    /**
     * 结束或者清除事件追加参数
     *
     * @param context   Context 实体类
     * @param clearAll  是否全部清除
     * @param whereArgs 需要结束指定的参数，如果 clearAll 为 true ，则该条参数失效
     * @return 返回影响的行数
     */
    public static int endTraceInfo(Context context, boolean clearAll, String... whereArgs) {
        ContentResolver resolver = context.getContentResolver();
        try {
            // When clearAll is set, the literal "clear_all" is passed as the selection. Otherwise
            // the selection is null and only whereArgs say which traces to end.
            return resolver.delete(getTraceInfoUri(context), clearAll ? "clear_all" : null,
                    whereArgs);
        } catch (Exception e) {
            TeemoLog.e("EventStoreManager", e.toString());
        }
        return 0;
    }

    public static Cursor query(Context context, String[] projection, String selection,
                               String[] selectionArgs, String sortOrder) {
        ContentResolver resolver = context.getContentResolver();
        try {
            // Returns null instead of throwing when the resolver call fails, so callers must check
            // for null, and they own and close the returned cursor.
            return resolver.query(getEventsUri(context), projection, selection, selectionArgs,
                    sortOrder);
        } catch (Exception e) {
            TeemoLog.e("EventStoreManager", e.getMessage());
        }
        return null;
    }

    public static void deleteAppGlobalParams(final Context context, final boolean isAppKey, final String[] selectArgs) {
        // A null argument array is ignored.
        if (selectArgs == null) {
            return;
        }
        // A result of -1 means no direct result, either outside the main process or because the
        // direct call returned it. That case falls back to the resolver on the scheduler thread.
        int ret = -1;
        TeemoContext teemoContext = TeemoContext.instance();
        if (teemoContext != null && teemoContext.isInMainProcess()) {
            ret = EventContentProvider.deleteGlobalParams(selectArgs, isAppKey);
        }
        if (ret > -1) {
            // Only non-app-key changes that touched rows reload the global params.
            if (!isAppKey && ret > 0) {
                flushAppGlobalParams(context);
            }
        } else {
            JobEngine.scheduler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ContentResolver contentResolver = context.getContentResolver();
                        // isAppKey is sent as the selection string "true" or "false".
                        String whereCause = String.valueOf(isAppKey);
                        int ret = contentResolver.delete(getAppGlobalParamsUri(context), whereCause, selectArgs);
                        if (!isAppKey && ret > 0) {
                            flushAppGlobalParams(context);
                        }
                    } catch (Exception e) {
                        TeemoLog.e("EventStoreManager", "", e);
                    }
                }
            });
        }
    }

    public static void updateAppGlobalParams(final Context context, final boolean isAppKey, final ContentValues contentValues) {
        if (contentValues == null) {
            return;
        }
        // Same direct-then-resolver flow as deleteAppGlobalParams, with update in place of delete.
        int ret = -1;
        TeemoContext teemoContext = TeemoContext.instance();
        if (teemoContext != null && teemoContext.isInMainProcess()) {
            ret = EventContentProvider.updateGlobalParams(contentValues, isAppKey);
        }
        if (ret > -1) {
            if (!isAppKey && ret > 0) {
                flushAppGlobalParams(context);
            }
        } else {
            JobEngine.scheduler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ContentResolver contentResolver = context.getContentResolver();
                        String whereCause = String.valueOf(isAppKey);
                        int ret = contentResolver.update(getAppGlobalParamsUri(context), contentValues, whereCause, null);
                        if (!isAppKey && ret > 0) {
                            flushAppGlobalParams(context);
                        }
                    } catch (Exception e) {
                        TeemoLog.e("EventStoreManager", "", e);
                    }
                }
            });
        }
    }

    public static void addTeemoGlobalParams(final Context context, final String key, final String value) {
        // Null or empty keys are ignored.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // In the main process the write is made at once on the calling thread. Elsewhere the same
        // call is posted to the scheduler thread.
        if (AppUtil.isMainProcess(context)) {
            TBPSManager.INSTANCE.addTeemoGlobalParams(context, key, value);
            return;
        }
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                TBPSManager.INSTANCE.addTeemoGlobalParams(context, key, value);
            }
        });
    }

    private static void flushAppGlobalParams(final Context context) {

        // Runs inline when already on the scheduler thread and posts otherwise, so the reload
        // always happens on that thread.
        if (Thread.currentThread() == JobEngine.scheduler().getSchedulerThread()) {
            // global params
            EventGlobalParams.INSTANCE.loadGlobalParams();
        } else {
            JobEngine.scheduler().post(new Runnable() {
                @Override
                public void run() {
                    EventGlobalParams.INSTANCE.loadGlobalParams();
                }
            });
        }
    }

    public static Map<String, String> getAppGlobalParams(TeemoContext tc, Context context, boolean isAppKey) {
        // The main process reads the map straight from the provider class, while other processes
        // query it through the resolver.
        if (tc != null && tc.isInMainProcess()) {
            return EventContentProvider.getGlobalParamsMap(isAppKey);
        } else {
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = null;
            try {
                String whereCause = String.valueOf(isAppKey);
                cursor = contentResolver.query(getAppGlobalParamsUri(context), null, whereCause, null, null);
                // Only the first column of the first row is read, as a JSON string that is turned
                // into a map.
                if (cursor.moveToFirst()) {
                    int index = 0;
                    String gson = cursor.getString(index);
                    if (!TextUtils.isEmpty(gson)) {
                        return GsonHelper.toHashMap(gson);
                    }
                } else {
                    TeemoLog.w("EventStoreManager", "cursor move to first is failed!");
                }
            } catch (Throwable e) {
                TeemoLog.e("EventStoreManager", e.getMessage());
            } finally {
                IoUtil.close(cursor);
            }
            // This path returns an empty map rather than null when there is no row, the JSON is
            // empty or any error occurs.
            return new HashMap<>(0);
        }
    }

    /**
     * Writes the location through the geolocationinfo path. A null info is ignored, and failures
     * are only logged.
     */
    @Deprecated
    public static void setGeoLocationInfo(Context context, GeoLocationInfo geoLocationInfo) {
        if (geoLocationInfo == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        try {
            ContentValues contentValues = new ContentValues();
            geoLocationInfo.fillContentValues(contentValues);
            resolver.update(getGeolocationUri(context), contentValues, null, null);
        } catch (Exception e) {
            TeemoLog.e("EventStoreManager", "", e);
        }
    }


    private static Uri getGeolocationUri(Context context) {
        String authority = context.getPackageName() + ".analytics.EventDbProvider";
        return Uri.parse("content://" + authority + "/geolocationinfo");
    }


    /**
     * Delegates to RandomUtil; migrateToVersion2 also uses it to give replayed rows new log ids.
     */
    public static long generateEventLogId() {
        return RandomUtil.getHighAppLifeRandomIntAndIncreaseId();
    }

    /**
     * 设置开关状态与权限状态
     */
    public static void setSwitchAndPermissions(String switchStates,
                                               String permissionStates) {
        // Stored for all later inserts made with switchState true; a null value leaves that column
        // at its '' default.
        EventStoreManager.switchState = switchStates;
        EventStoreManager.permissionState = permissionStates;
    }

    public static void setBssid(String bssid) {
        // Null or empty input stores a single space, so bssid stays non-empty.
        if (TextUtils.isEmpty(bssid)) {
            EventStoreManager.bssid = " ";
        } else {
            EventStoreManager.bssid = bssid;
        }
    }

    public static String getSwitchStates() {
        return switchState;
    }
}
