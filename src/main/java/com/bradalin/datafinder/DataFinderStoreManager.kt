/*
 * Stores and reads event data for the SDK. It turns an EventInfo into database columns and counts
 * stored rows through the shared DataFinderDatabase. It trims old rows per source and reads device
 * info through the app's EventDbProvider content provider. For device info and global params, the
 * main process works directly, while other processes go through the provider or post a job to
 * DataFinderJobEngine.
 */
package com.bradalin.datafinder

import android.app.Application
import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.net.Uri
import android.provider.BaseColumns
import android.text.TextUtils
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.db.TBPSManager
import com.renvozo.library.analytics.base.entry.EventInfo
import com.renvozo.library.analytics.base.utils.AppUtil
import com.renvozo.library.analytics.base.utils.IoUtil
import com.renvozo.library.analytics.base.utils.JsonUtil
import com.renvozo.library.datafinder.log.DataFinderLog

object DataFinderStoreManager {
    /**
     * Null or empty event_id, params and device_info are left out of the row. Every row gets
     * event_priority and event_persistent 0, so each row built here is counted by
     * countPersistentEvents.
     */
    fun buildEventValues(info: EventInfo): ContentValues {
        return ContentValues().apply {
            info.eventId?.takeIf { it.isNotEmpty() }?.also { put("event_id", it) }
            put("event_type", info.eventType)
            put("event_source", info.eventSource)
            put("time", info.time)
            put("duration", info.duration)
            info.params?.takeIf { it.isNotEmpty() }?.also { put("params", it) }
            info.deviceInfo?.takeIf { it.isNotEmpty() }?.also { put("device_info", it) }
            put("event_priority", 0)
            put("event_persistent", 0)
        }
    }

    /**
     * Counts the events whose event_persistent column is 0.
     */
    @JvmStatic
    fun countPersistentEvents(application: Application): Long {
        // The shared helper is created lazily under the class lock, so concurrent callers get a
        // single instance.
        val helper = synchronized(DataFinderDatabase::class.java) {
            if (DataFinderDatabase.sharedInstance == null) {
                DataFinderDatabase.sharedInstance = DataFinderDatabase(application)
            }
            DataFinderDatabase.sharedInstance!!
        }
        // The database is shared with the provider, so it stays open after the count.
        val database = helper.openHelper.readableDatabase
        return DatabaseUtils.queryNumEntries(database, "events",
                "event_persistent=0", null)
    }

    /**
     * Trim the events of each source to satisfy the param.
     *
     * @param map contains each source and the limit of this type of event to remain
     */
    fun trimOverflow(application: Application, map: HashMap<String, Int>) {
        // An empty map does nothing.
        if (!map.isEmpty()) {
            if (DataFinderLog.level < 4) {
                DataFinderLog.d("DataFinderStoreManager", "enter d overflow")
            }

            val builder = StringBuilder(128)
            for ((key, v) in map) {
                val value = v
                // Integer division: a limit of 100 keeps 60, and a limit of 4 keeps 2.
                val remain = value * 3 / 5 // leave 60%
                // The first condition makes the delete match only when the source has more rows
                // than the limit. The second skips the newest remain rows by descending _id and
                // matches all older ones. For example, with a limit of 100 and 150 rows, the 90
                // oldest are deleted; with 80 rows, nothing is deleted.
                builder.append(value)
                        .append(" < (")
                        .append(" SELECT COUNT(").append(BaseColumns._ID).append(") FROM ")
                        .append("events")
                        .append(" WHERE ").append("event_source").append("=").append(key).append(" )")
                        .append(" AND ").append(BaseColumns._ID).append(" IN (")
                        .append("SELECT ").append(BaseColumns._ID).append(" FROM ")
                        .append("events")
                        .append(" WHERE ").append("event_source").append("=").append(key)
                        .append(" ORDER BY ").append(BaseColumns._ID).append(" DESC ")
                        .append(" LIMIT -1 OFFSET ( ").append(remain).append(")")
                        .append(")")
                val selection = builder.toString()
                val contentResolver = application.contentResolver
                try {
                    val authority = application.packageName + ".mtdatafinder.EventDbProvider"
                    // A failed delete is only logged, and the loop moves on to the next source.
                    contentResolver.delete(
                            Uri.parse("content://$authority/events"), selection, null)
                } catch (e: Exception) {
                    DataFinderLog.e("DataFinderStoreManager", e.toString())
                }

                if (DataFinderLog.level < 4) {
                    DataFinderLog.d("DataFinderStoreManager", selection)
                }
                // The builder is reused, so it is cleared here; otherwise the next source's
                // selection would be appended to this one.
                builder.delete(0, builder.length)
            }
        }
    }

    fun getDeviceInfoJson(application: Application): String {
        // Other processes read the device info through the content provider.
        var json: String?
        if (AppUtil.isMainProcess(application)) {
            // The main process builds the JSON from a copy of the device info, adding sdk_version
            // and session_id.
            json = JsonUtil.with(EventDeviceInfoHelper.getCopyJSONObject()).run {
                put("sdk_version", "1.8.2")
                put("session_id", DataFinderSettings.configValue)
                toString()
            }
        } else {
            var stream: Cursor? = null
            try {
                // If query returns null, the !! throws, the catch below logs it, and the method
                // returns an empty string.
                stream = application.contentResolver.query(buildDeviceInfoUri(application), null, null, null, null)!!
                // Only the first column of the first row is read. When there is no row, the result
                // is an empty string.
                if (stream.moveToFirst()) {
                    json = stream.getString(0)
                    return json
                } else {
                    DataFinderLog.w("DataFinderStoreManager", "cursor move to first is failed!")
                }
            } catch (e: Throwable) {
                DataFinderLog.e("DataFinderStoreManager", "" + e)
            } finally {
                // The cursor is closed even after the early return above.
                IoUtil.close(stream)
            }
            json = ""
        }
        return json
    }

    fun addGlobalParam(application: Application, key: String?, value: String?) {
        // A null or empty key is ignored with no effect.
        if (TextUtils.isEmpty(key)) {
            return
        }

        with(application) {
            // Other processes post a GlobalParamsTask instead of calling TBPSManager directly.
            if (AppUtil.isMainProcess(this)) {
                TBPSManager.addTeemoGlobalParams(this, key, value)
            } else {
                DataFinderJobEngine.engine.post(GlobalParamsTask(this, key, value))
            }
        }
    }

    fun buildDeviceInfoUri(application: Application): Uri {
        // Uses the same authority as the events URI in trimOverflow.
        val authority = application.packageName + ".mtdatafinder.EventDbProvider"
        return Uri.parse("content://$authority/deviceInfo")
    }

}
