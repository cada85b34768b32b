/*
 * Exposes an "events" table in the shared DataFinderDatabase as a ContentProvider, plus a
 * read-only device-info JSON returned as a cursor. onCreate must run first: it binds the database,
 * registers three URI paths under a package-based authority and fills the column whitelist that
 * insert and update check keys against. Insert adds device info and a log id before writing. Query
 * builds raw SQL with a default row cap. Per-id URIs can only be read, and the device-info path
 * can only be queried.
 */
package com.renvozo.library.datafinder.db

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteFullException
import android.net.Uri
import android.os.Bundle
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.utils.JsonUtil
import com.renvozo.library.analytics.base.utils.RandomUtil
import com.renvozo.library.datafinder.log.DataFinderLog
import com.bradalin.datafinder.DataCursor
import com.bradalin.datafinder.DataFinderDatabase
import com.bradalin.datafinder.DataFinderSettings

/**
 * <code>DataFinderProvider</code>是提供单条、批量数据的增删查改的ContentProvider.
 */
class DataFinderProvider : ContentProvider() {

    companion object {
        private const val TAG = "DataFinderProvider"
        /**
         * The codes are distinct values; match() returns one of them or NO_MATCH (-1), and
         * NO_MATCH reaches the else branches.
         */
        private const val URI_MATCHER_EVENTS = 0x01
        private const val URI_MATCHER_EVENT_ID = 0x02
        private const val URI_MATCHER_DEVICE_INFO = 0x04
        /**
         * Row cap for the events query when the URI has no "limit" parameter.
         */
        private const val DEFAULT_QUERY_LIMIT = 64

    }

    /**
     * Set in onCreate from the process-wide shared instance; reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dbHelper: DataFinderDatabase
    /**
     * Filled in onCreate; insert and update reject any ContentValues key outside this set with
     * IllegalArgumentException.
     */
    private val allowedColumns = HashSet<String>(32)
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)

    /**
     * Rebuilt on every read from a copy of the helper's JSON plus sdk_version and session_id. The
     * lock on the provider makes concurrent inserts build it one at a time; the two branches
     * differ only in the timing log.
     */
    private val deviceInfo: String
        get() {
            // Below 4 means the level is at or under DataFinderLog's debug threshold of 3, so the
            // elapsed-time message would print.
            return if (DataFinderLog.level < 4) {
                val start = System.currentTimeMillis()
                synchronized(this@DataFinderProvider) {
                    val jsonObject = JsonUtil.with(EventDeviceInfoHelper.getCopyJSONObject())
                    jsonObject.put("sdk_version", "1.8.2")
                    jsonObject.put("session_id", DataFinderSettings.configValue)
                    jsonObject.toString()
                }.also {
                    DataFinderLog.d(TAG, "TimeElapsed(%s):%sms", "getEventDeviceInfo", System.currentTimeMillis() - start)
                }
            } else {
                synchronized(this@DataFinderProvider) {
                    val jsonObject = JsonUtil.with(EventDeviceInfoHelper.getCopyJSONObject())
                    jsonObject.put("sdk_version", "1.8.2")
                    jsonObject.put("session_id", DataFinderSettings.configValue)
                    jsonObject.toString()
                }
            }
        }

    /**
     * Only the events path deletes, returning the affected row count; a null selection removes
     * every row. The per-id path throws, and unknown URIs log a warning and return 0.
     */
    override fun delete(uri: Uri, selection: String?, selArgs: Array<out String>?): Int {
        when (uriMatcher.match(uri)) {
            URI_MATCHER_EVENTS -> {
                val db = dbHelper.openHelper.writableDatabase
                val isDebugable = DataFinderLog.level < 4
                val count = db.delete("events", selection, selArgs)
                if (isDebugable) {
                    DataFinderLog.d(TAG, "${selection}deleted:$count")
                }
                return count
            }
            URI_MATCHER_EVENT_ID -> throw UnsupportedOperationException("Teemo does not support delete for $uri")

            else -> DataFinderLog.w(TAG, "unknown ecp d type %d", uriMatcher.match(uri))

        }

        return 0
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // With no values, nothing is written and the caller gets null.
        if (values == null) {
            return null
        }

        var insertedRow: Long
        try {
            when (uriMatcher.match(uri)) {
                URI_MATCHER_EVENTS -> {
                    // 加入设备信息
                    val tiType: Int = values.getAsInteger("event_type")
                    // Only events with event_type above 0 get device info, and a caller-supplied
                    // device_info is kept as is.
                    if (tiType > 0 && !values.keySet().contains("device_info")) {
                        values.put("device_info", deviceInfo)
                    }

                    // 验证ContentValues
                    val db = dbHelper.openHelper.writableDatabase
                    // The check runs after device_info is added, so that column must stay
                    // whitelisted; event_log_id is added after the check and bypasses it.
                    for (key in values?.keySet().orEmpty()) {
                        if (!allowedColumns.contains(key)) {
                            throw IllegalArgumentException("Column '$key'. is invalid.")
                        }
                    }
                    //添加Log id
                    values.put("event_log_id", RandomUtil.getHighAppLifeRandomIntAndIncreaseId())

                    // SQLiteDatabase.insert returns -1 on failure, so only a positive row id
                    // yields a URI, e.g. row 12 gives ".../events/12".
                    insertedRow = db.insert("events", null, values)

                    return if (insertedRow > 0) {
                        ContentUris.withAppendedId(uri, insertedRow)
                    } else {
                        null
                    }

                }

                URI_MATCHER_EVENT_ID -> throw UnsupportedOperationException("Teemo does not support insert for $uri")

                else -> DataFinderLog.w(TAG, "unknown ecp i type %d", uriMatcher.match(uri))
            }

        } catch (ex: SQLiteFullException) {
            // A full disk is logged and the method falls through to return null instead of
            // throwing.
            DataFinderLog.e(TAG, "full-" + ex.toString())
        }

        return null
    }

    override fun onCreate(): Boolean {
        val context = context

        // Created at most once under the class lock, so every provider instance in the process
        // shares one database object.
        dbHelper = synchronized(DataFinderDatabase::class.java) {
            if (DataFinderDatabase.sharedInstance == null) {
                DataFinderDatabase.sharedInstance = DataFinderDatabase(context)
            }
            DataFinderDatabase.sharedInstance!!
        }

        // Callers must build URIs with this same authority; any other authority fails to match.
        val authority = getContext()!!.packageName + ".mtdatafinder.EventDbProvider"
        // 将URI与Code关联起来，以便使用switch语句
        uriMatcher.addURI(authority, "events", URI_MATCHER_EVENTS)
        // "#" matches only a numeric segment: "events/5" gets the id code, while "events/abc"
        // matches nothing.
        uriMatcher.addURI(authority, "events/#", URI_MATCHER_EVENT_ID)
        uriMatcher.addURI(authority, "deviceInfo", URI_MATCHER_DEVICE_INFO)

        // 验证列
        allowedColumns.apply {
            add("_id")
            add("event_id")
            add("event_type")
            add("event_source")
            add("time")
            add("duration")
            add("params")
            add("device_info")
            add("event_persistent")
            add("event_log_id")
            add("event_priority")
            add("switch_state")
            add("permission_state")
            add("bssid")
        }

        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
        selArgs: Array<out String>?, sortOrder: String?): Cursor? {
        val matchedCode: Int = uriMatcher.match(uri)
        when (matchedCode) {
            URI_MATCHER_EVENTS -> {
                // 检查LIMIT是否设置
                val limitStr = uri.getQueryParameter("limit")
                var limit = DEFAULT_QUERY_LIMIT
                // A non-numeric limit raises IllegalArgumentException. An explicit limit of 0 or
                // less drops the LIMIT clause entirely, whereas a missing one caps at 64; e.g.
                // "?limit=10" gives "SELECT * FROM events WHERE ... LIMIT 10;".
                if (limitStr != null) {
                    try {
                        limit = Integer.parseInt(limitStr)

                    } catch (ex: NumberFormatException) {
                        throw IllegalArgumentException("Integer required for limit parameter but value '$limitStr' was found instead.", ex)
                    }

                }
                val db = dbHelper.openHelper.readableDatabase
                val sql = StringBuilder("SELECT * FROM events")
                if (selection != null && selection.isNotEmpty()) {
                    sql.append(" WHERE ").append(selection)
                }
                if (sortOrder != null && sortOrder.isNotEmpty()) {
                    sql.append(" ORDER BY ").append(sortOrder)
                }
                if (limit > 0) {
                    sql.append(" LIMIT ").append(limit)
                }
                // The projection is ignored and every column is returned; selArgs bind to the "?"
                // placeholders in the selection.
                return db.rawQuery(sql.append(";").toString(), selArgs)
            }
            URI_MATCHER_EVENT_ID -> {
                //传入的call id
                val callId: Long
                try {
                    // Segment 1 is the number after "events"; digits too long for a Long still
                    // throw NumberFormatException, which is rethrown as IllegalArgumentException.
                    callId = java.lang.Long.parseLong(uri.pathSegments[1])
                } catch (ex: NumberFormatException) {
                    throw IllegalArgumentException("Invalid call id in uri: $uri", ex)
                }

                // On this path the caller's projection, selection and arguments are ignored, and
                // no LIMIT is added.
                val where = "_id=$callId"
                val db = dbHelper.openHelper.readableDatabase
                val sql = StringBuilder("SELECT * FROM events")
                if (where != null && where.isNotEmpty()) {
                    sql.append(" WHERE ").append(where)
                }
                if (sortOrder != null && sortOrder.isNotEmpty()) {
                    sql.append(" ORDER BY ").append(sortOrder)
                }
                return db.rawQuery(sql.append(";").toString(), null)
            }
            URI_MATCHER_DEVICE_INFO -> {
                // Built the same way as the deviceInfo property, but without its lock, and wrapped
                // in a DataCursor.
                val jsonObject = JsonUtil.with(EventDeviceInfoHelper.getCopyJSONObject())
                jsonObject.put("sdk_version", "1.8.2")
                jsonObject.put("session_id", DataFinderSettings.configValue)
                return DataCursor(jsonObject.toString())
            }
            else -> throw IllegalArgumentException("Teemo does not support URL $uri")

        }
    }

    /**
     * Applies only to the events path and returns the affected row count. Null values yield an
     * empty key set, so the whitelist check passes.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selArgs: Array<out String>?): Int {
        when (uriMatcher.match(uri)) {
            URI_MATCHER_EVENTS -> {
                val db = dbHelper.openHelper.writableDatabase
                for (key in values?.keySet().orEmpty()) {
                    if (!allowedColumns.contains(key)) {
                        throw IllegalArgumentException("Column '$key'. is invalid.")
                    }
                }

                return db.update("events", values, selection, selArgs)
            }
            URI_MATCHER_EVENT_ID -> throw UnsupportedOperationException("Teemo does not support update for $uri")

            else -> DataFinderLog.w(TAG, "unknown ecp u type %d", uriMatcher.match(uri))

        }

        return 0
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // No custom methods are handled; every call gets null.
        return null
    }

    /**
     * Only the two events paths have MIME types; deviceInfo and unknown URIs both throw.
     */
    override fun getType(uri: Uri): String? {
        when (uriMatcher.match(uri)) {
            DataFinderProvider.URI_MATCHER_EVENTS -> return "vnd.android.cursor.dir/events"
            DataFinderProvider.URI_MATCHER_EVENT_ID -> return "vnd.android.cursor.item/events"
        }

        throw IllegalArgumentException("Invalid URI: $uri")
    }

}
