/*
 * Runs a request described by the caller: the path, extra parameters, extra headers and uid all
 * come from CommandRequestData. The parameters are completed with platform and account fields,
 * whose values depend on whether the Google subscription channel is active.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.CommandRequestData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import okhttp3.Request

class CommandRequest(private val requestData: CommandRequestData) : SubRequest(requestData.url) {

    /**
     * Writes into the map obtained from requestData.data, so any caller entries named platform,
     * account_type or account_id are replaced. On the Google channel, account_id is
     * RuntimeInfo.gid; otherwise it is requestData.uid.
     */
    override fun createFetchRequestParams(): Map<String, String> {
        val data = requestData.data
        data["platform"] = if (RuntimeInfo.isGoogleSubChannel) "3" else "1"
        data["account_type"] = if (RuntimeInfo.isGoogleSubChannel) "2" else "1"
        data["account_id"] = if (RuntimeInfo.isGoogleSubChannel) RuntimeInfo.gid else requestData.uid
        return data
    }

    /**
     * Common headers are set first and custom ones after. OkHttp's header() replaces any earlier
     * value with the same name, so caller headers win over common ones.
     */
    protected override fun setCommonRequestHeaders(requestBuilder: Request.Builder) {
        super.setCommonRequestHeaders(requestBuilder)
        for (entry in requestData.header.entries) {
            requestBuilder.header(entry.key, entry.value)
        }
    }

    override fun statisticsEvent(): String {
        return "mtsub_command_request"
    }
}
