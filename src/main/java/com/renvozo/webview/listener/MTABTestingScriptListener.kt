/*
 * Declares two optional A/B-testing hooks for a script listener; both suspend defaults throw
 * ProtocolException(403, "not support"), so an implementation must override whichever hook the
 * page calls.
 */
package com.renvozo.webview.listener

import android.content.Context
import com.renvozo.webview.protocol.exception.ProtocolException
import java.io.IOException
import org.json.JSONException

interface MTABTestingScriptListener {
    // 获取支持ab码
    @Throws(ProtocolException::class, JSONException::class)
    suspend fun getABTestingCodes(context: Context, excludePublishedCodes: Boolean): IntArray = throw ProtocolException(403, "not support")

    // 进入匹配ab码
    @Throws(ProtocolException::class, IOException::class)
    suspend fun enterABTestingCodes(context: Context, codes: IntArray): Unit = throw ProtocolException(403, "not support")
}
