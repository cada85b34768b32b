/*
 * Reads the OAID from a system content provider by calling its getOAID method, which is only
 * attempted on API 29 (Q) and above. getOaid and fetchOaid both rely on queryOaid. The first
 * returns "" on any failure, and the second runs the query in a background task and forwards
 * either the id or the error to the listener.
 */
package com.bradalin.base

import android.content.ContentProviderClient
import android.content.Context
import android.net.Uri
import android.os.Build
import com.renvozo.library.analytics.base.utils.ThreadUtils

/**
 * 努比亚手机 OAID 提供者
 */
class NubiaOaidProvider(private val context: Context) : OaidProvider {

    override fun isEnabled(): Boolean = true

    override fun getOaid(): String {
        return try {
            queryOaid()
        } catch (e: Throwable) {
            ""
        }
    }

    override fun isSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    override fun fetchOaid(listener: IdCallback?) {
        if (listener == null) return
        ThreadUtils.runOnAsyncBackgroundThread {
            try {
                listener.onSuccess(queryOaid())
            } catch (th: Throwable) {
                listener.onError(th)
            }
        }
    }

    private fun queryOaid(): String {
        if (context == null) return ""
        // Below Q the query is rejected with an OaidException, which getOaid turns into "" and
        // fetchOaid into onError.
        if (!isSupported()) {
            OaidLogger.log("Only supports Android 10.0 and above for Nubia")
            throw OaidException("Only supports Android 10.0 and above for Nubia")
        }

        try {
            val uri = Uri.parse("content://cn.nubia.identity/identity")
            val resolver = context.contentResolver
            val client: ContentProviderClient? = resolver.acquireContentProviderClient(uri)
            // If no provider answers the uri, "" is returned instead of an error, so fetchOaid
            // reports success with an empty id.
            if (client == null) return ""
            val bundle = try {
                client.call("getOAID", null, null)
            } finally {
                client.close()
            }
            if (bundle == null) {
                throw OaidException("OAID query failed: bundle is null")
            }

            val code = bundle.getInt("code", -1)
            var oaid = ""
            // Only code 0 reads the id. A missing code defaults to -1, and code 0 with a null id
            // still counts as empty.
            if (code == 0) {
                oaid = bundle.getString("id") ?: ""
            }
            
            // An empty result becomes an error carrying the provider's message; for example, code
            // 1 throws "OAID query failed: " followed by the message.
            if (oaid.isEmpty()) {
                val message = bundle.getString("message")
                throw OaidException("OAID query failed: $message")
            } else {
                OaidLogger.log("OAID query success: $oaid")
            }
            return oaid
        } catch (e: Exception) {
            OaidLogger.log(e)
            throw OaidException(e)
        }
    }
}
