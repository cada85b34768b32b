/*
 * Answers requests from web page scripts for identifiers, A/B testing codes and event tracking by
 * passing them on to Teemo and ABTestingManager. A null identifier becomes an empty string, and
 * missing A/B data becomes an empty array. Script events are turned into EventParam values and
 * sent through Teemo.trackEvent.
 */
package com.renvozo.library.analytics.webex

import android.content.Context
import com.renvozo.library.abtesting.ABTestingManager
import com.renvozo.library.analytics.Teemo
import com.renvozo.library.analytics.sdk.observer.param.EventParam
import com.renvozo.library.analytics.sdk.utils.TeemoLog
import com.renvozo.webview.listener.MTABTestingScriptListener
import com.renvozo.webview.listener.MTWebTrackEventScriptListener
import org.json.JSONObject

/**
 * Teemo脚本回调
 *
 */
internal class TeemoScriptListener : MTABTestingScriptListener, MTWebTrackEventScriptListener {
    override fun getGid(): String {
        return Teemo.getGid() ?: ""
    }

    /**
     * Passes true to getGidToken and returns an empty string when the token is null.
     */
    override fun getGnumToken(): String {
        return Teemo.getGidToken(true) ?: ""
    }

    /**
     * Keeps only the codes that ABTestingManager reports as active for this context, and uses that
     * list only in a log line; nothing is returned.
     */
    override suspend fun enterABTestingCodes(context: Context, codes: IntArray) {
        if (null == context) {
            TeemoLog.e(TAG, "context is $context")
            return
        }
        // This extra log is written only when the log level equals 3.
        if (TeemoLog.getLevel() == 3) {
            TeemoLog.e(TAG, "enter ab")
        }
        val validCodes = codes!!.filter { s -> ABTestingManager.isInABTesting(context, s) }
        TeemoLog.d(
            TAG,
            "return enter= ${validCodes.joinToString(",")}, all=${codes.joinToString(",")}"
        )
    }

    override suspend fun getABTestingCodes(context: Context, excludePublishedCodes: Boolean): IntArray {
        if (null == context) {
            TeemoLog.e(TAG, "context is $context")
            return IntArray(0)
        }

        if (TeemoLog.getLevel() == 3) {
            TeemoLog.d(TAG, "enter get ab")
        }
        val codesJson: String? = ABTestingManager.getABTestingCodes(
            context,
            excludePublishedCodes,
            false
        )

        // A null or empty JSON string yields an empty array before any parsing.
        if (codesJson.isNullOrEmpty()) {
            return IntArray(0)
        }

        if (TeemoLog.getLevel() == 3) {
            TeemoLog.d(TAG, "codes=$codesJson")
        }

        // The JSONObject constructor throws JSONException on malformed text, and it is not caught
        // here.
        val data = JSONObject(codesJson)
        TeemoLog.d(TAG, "data=$data")
        if (data.isNull("ab_codes")) {
            return IntArray(0)
        }

        val abCodes = data.optJSONArray("ab_codes") ?: return IntArray(0)
        val size = abCodes.length()
        // The array is sized for every entry, and entries without "code" keep 0, so positions
        // follow the JSON array; for example [{"code":5},{},{"code":7}] gives [5,0,7].
        val codes = IntArray(size) { 0 }
        for (index in 0 until abCodes.length()) {
            val abCode: JSONObject = abCodes.optJSONObject(index)
            if (abCode.isNull("code")) {
                continue
            }
            val codeValue = abCode.optInt("code", 0)
            codes[index] = codeValue
        }
        return codes
    }

    override fun trackEvent(
        type: Int,
        eventSource: Int,
        eventId: String,
        params: Map<String, String?>?
    ) {
        if (TeemoLog.getLevel() == 3) {
            TeemoLog.e(TAG, "enter track $eventId")
        }


        // Each map entry becomes one Param with the same key, and null values are kept; a null or
        // empty map sends no parameters.
        val paramsArray: Array<out EventParam.Param> =
            if (params.isNullOrEmpty()) {
                emptyArray<EventParam.Param>()
            } else {
                params.map {
                    val key = it.key
                    val value = it.value
                    EventParam.Param(key, value)
                }.toTypedArray()
            }
        // The array is spread into Teemo's vararg parameter list.
        Teemo.trackEvent(type, eventSource, eventId, *paramsArray)
    }

    companion object {
        private const val TAG = "WTS"

        private const val DEFAULT_ENTER_CODE = -1
    }
}
