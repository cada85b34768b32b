/*
 * Content provider that takes key/value updates from other processes and passes each pair to
 * EventDeviceInfoHelper. It also forwards call() requests to the plugins registered in
 * TBPSManager. onCreate registers one path under the authority made of the package name plus
 * AUTHORITY_SUFFIX, and TBPSManager builds the same authority on the sending side. Only update and
 * call do work; query, insert and delete return null or 0.
 */
package com.renvozo.library.analytics.base.db

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.renvozo.library.analytics.base.logging.BaseLog

class MTBProvider : ContentProvider() {

    /**
     * Held while a batch of keys is written, so two updates through this provider never interleave
     * their pairs.
     */
    private val writeLock = Any()
    private val uriMatcher: UriMatcher = UriMatcher(UriMatcher.NO_MATCH)

    override fun onCreate(): Boolean {
        val ctx = context
        // Without a package name no authority can be built, so no path is registered and creation
        // reports failure.
        if (ctx != null && !ctx.packageName.isNullOrEmpty()) {
            val authority = ctx.packageName + AUTHORITY_SUFFIX
            uriMatcher.addURI(authority, PATH_TEEMO_GLOBAL_PARAMS, EVENTS_TEEMO_GLOBAL_PARAMS)
            BaseLog.d(TAG, "mtbp in")
            return true
        } else {
            BaseLog.w(TAG, "ctx is null")
            return false
        }
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        var updated = 0

        val match = uriMatcher.match(uri)
        when (match) {
            EVENTS_TEEMO_GLOBAL_PARAMS -> {
                if (BaseLog.getLevel() <= Log.DEBUG) {
                    BaseLog.d(TAG, uri.toString() + "-" + values)
                }
                // A null ContentValues leaves keys null, so nothing is written and 0 is returned.
                val keys = values?.keySet()
                if (keys != null) {
                    synchronized(writeLock) {
                        for (k in keys) {
                            // Counts every key, including those whose value is null; for example,
                            // a ContentValues with two keys returns 2.
                            updated++
                            EventDeviceInfoHelper.addDeviceGlobalParam(k, values!!.getAsString(k))
                        }
                    }
                }
            }
            else -> {
                // URIs outside the registered path are logged and report 0 rows.
                BaseLog.w(TAG, "unknown ecp u type %d", match)
            }
        }
        return updated
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        return TBPSManager.callContentProviderPlugin(context, method, arg, extras)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return ""
    }

    companion object {
        @JvmStatic
        internal val TAG = "MTBP"

        const val PATH_TEEMO_GLOBAL_PARAMS = "p_t_gp"

        const val EVENTS_TEEMO_GLOBAL_PARAMS = 3

        const val AUTHORITY_SUFFIX = ".analytics.mtbp"
    }
}
