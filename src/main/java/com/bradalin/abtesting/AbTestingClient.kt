/*
 * Builds and parses the A/B-testing status request for one app key. canRefresh gates the call on a
 * non-null config, on not being in GDPR mode, on the network switch and on a 16-character key.
 * buildRequest then posts the hex-decoded key as raw bytes to one of two status URLs.
 * parseResponse turns the OkHttp response into an HttpResult.
 */
package com.bradalin.abtesting

import android.text.TextUtils
import com.renvozo.library.analytics.base.content.BaseTConfig
import com.renvozo.library.analytics.base.content.Constants
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.network.OkHttpNetworkClient
import com.bradalin.base.setup.UData
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class AbTestingClient(private val appKey: String) : AbTestingStrategy {
    override fun buildRequest(config: BaseTConfig?, refresh: Boolean): Request? {
        // A key that decodes to no bytes yields no request at all, so the caller gets null rather
        // than a request with an empty body.
        val keyBytes = BytesUtil.hexToBytes(appKey)
        if (keyBytes == null || keyBytes.isEmpty()) {
            BaseLog.e(TAG, "ABT status requestContent=null")
            return null
        }
        val uData: UData = Constants.uData
        // The refresh flag alone chooses between the two status URLs held in the shared UData.
        val url = if (refresh) uData.tAbstatusUL else uData.abstatusUL

        BaseLog.d(TAG, "ABT status url=$url")
        return Request.Builder()
            .url(url)
            .post(RequestBody.create(OkHttpNetworkClient.OCTET_STREAM, keyBytes))
            .build()
    }

    override fun parseResponse(response: Response?): ResponseCallback.HttpResult {
        return if (response != null) {
            // Reading the body consumes it. A response with no body still reports its code, with
            // an empty array.
            ResponseCallback.HttpResult(response.code, response.body?.bytes() ?: ByteArray(0))
        } else {
            // A code of -1 marks a missing response, and the IV and gid flag keep their defaults.
            ResponseCallback.HttpResult(-1, ByteArray(0))
        }
    }

    override fun canRefresh(config: BaseTConfig?): Boolean {
        if (config == null) {
            BaseLog.w(TAG, "ABTesting teemoContext=null")
            return false
        }
        if (config.isInGDPR) {
            return false
        }
        if (!config.isSwitchOn(Switcher.NETWORK)) {
            BaseLog.w(TAG, "ABTesting cancelled refreshing since current NETWORK switcher is Off")
            return false
        }

        if (TextUtils.isEmpty(appKey) || appKey.length != 16) {
            BaseLog.w(TAG, "ABTesting appKey is invalid")
            return false
        }

        return true
    }

    companion object {
        private const val TAG = "i"
    }
}
