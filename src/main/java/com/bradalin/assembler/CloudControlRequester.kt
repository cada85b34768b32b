/*
 * Fetches the cloud-control config when the process starts (after a statistics check) and each
 * time the app becomes visible. A fetch runs only outside GDPR mode, only when network permission
 * allows it, and only once the refresh interval has passed. The work runs on a background thread,
 * which records the time after a successful fetch. The fetch sends Base64-encoded JSON, decodes
 * and XORs the reply, stores the re-encoded result and notifies the cloud control center.
 */
package com.bradalin.assembler

import android.util.Base64
import com.renvozo.library.analytics.base.network.NetworkFactory
import com.renvozo.library.analytics.base.observer.AppVisibilityObserver
import com.renvozo.library.analytics.base.observer.ObserverAtom
import com.renvozo.library.analytics.base.observer.ProcessObserver
import com.renvozo.library.analytics.base.permission.AndPermissionClient
import com.renvozo.library.analytics.base.storage.Persistence
import com.renvozo.library.analytics.base.utils.AppUtil
import com.renvozo.library.analytics.base.utils.HexUtil
import com.renvozo.library.analytics.base.utils.JsonUtil
import com.renvozo.library.analytics.gid.GidServer
import com.renvozo.library.analytics.sdk.content.TeemoContext
import com.renvozo.library.analytics.sdk.utils.TeemoInternalTrackUtils
import com.renvozo.library.analytics.sdk.utils.TeemoLog
import java.nio.charset.StandardCharsets
import org.json.JSONObject

/**
 * 请求云控
 */
class CloudControlRequester : ProcessObserver, AppVisibilityObserver {
    /**
     * Doubles as the in-flight guard. A request starts only while this is null, and the worker
     * thread resets it when done, whether or not the request succeeded.
     */
    private var requestThread: RequestThread? = null
    override fun onProcessStart(param: ObserverAtom<String?>) {
        if (!TeemoInternalTrackUtils.checkNotNullAndStatics(TAG, "onProcessStart")) {
            return
        }
        requestIfDue()
    }

    override fun onAppVisible() {
        requestIfDue()
    }

    override fun onAppInvisible() {}

    private fun requestIfDue() {
        if (TeemoContext.instance().isInGDPR) {
            return
        }
        if (requestThread == null) {
            val context = TeemoContext.instance()

            if (!AndPermissionClient.allowRequestWithMainNetwork(context, TAG)) {
                return
            }
            val storageManager = context.storageManager
            // The zero default means a first run with no stored time always passes the interval
            // check, because the current time minus 0 exceeds either interval.
            val lastRefreshTime = storageManager.privatizedPrefs.getLong(PREF_KEY_CLOUD_CONTROL_REQUEST_TIME, 0)
            val currentTime = System.currentTimeMillis()

            // 5 minutes in the test environment, 12 hours otherwise
            val intervalMilliTime = if (context.isTestEnvironment) 300000L else 43200000L
            // For example, in production a last refresh 10 hours ago gives 36,000,000 ms, which is
            // below 43,200,000, so nothing starts. After 12 hours or more, a thread starts.
            if (currentTime - lastRefreshTime >= intervalMilliTime) {
                TeemoLog.d(TAG, "Request with timeout:[%s, %s]", currentTime - lastRefreshTime, intervalMilliTime)
                requestThread = RequestThread()
                requestThread!!.start()
            }
        }
    }

    private inner class RequestThread : Thread() {
        init {
            name = "Teemo-CloudControlRequester"
            priority = NORM_PRIORITY
        }

        override fun run() {
            // The time is stored only on success, so a failed request is retried at the next
            // process start or visibility change instead of waiting out the interval.
            if (requestCloudControl()) {
                val time = System.currentTimeMillis()
                val storageManager = TeemoContext.instance().storageManager
                storageManager.privatizedPrefs.edit()
                    .putLong(PREF_KEY_CLOUD_CONTROL_REQUEST_TIME, time)
                    .apply()
                TeemoLog.d(TAG, "Refresh cloud control success.")
            }
            requestThread = null
        }
    }

    /**
     * Returns true only after the reply has been decoded, parsed and stored. Every failure path
     * returns false and leaves the stored config untouched.
     */
    private fun requestCloudControl(): Boolean {
        val teemoContext = TeemoContext.instance() ?: return false
        val url = teemoContext.cloudControlUrl
        val base64Data: ByteArray
        try {
            val jsonObject = JSONObject()
            val packageName = teemoContext.appKey
            val versionName = AppUtil.getVersionName(teemoContext.context)
            val encryptVersion = teemoContext.encryptVersion
            val wrapper = JsonUtil.with(jsonObject)
            wrapper.put("app_key", packageName)
            wrapper.put("app_version", versionName)
            wrapper.put("p_v", encryptVersion)
            // The payload is the JSON text as UTF-8 bytes, Base64-encoded with DEFAULT flags,
            // which wrap the output in lines.
            val bytes = wrapper.get().toString().toByteArray(StandardCharsets.UTF_8)
            base64Data = Base64.encode(bytes, Base64.DEFAULT)
        } catch (t: Throwable) {
            TeemoLog.e(TAG, "cloud", t)
            return false
        }
        val httpResult = NetworkFactory.createClient(teemoContext.isTestEnvironment).post(url, base64Data)
        // An empty or absent body counts as failure, so the previously stored config stays in
        // place.
        if (httpResult.body == null || httpResult.body.isEmpty()) {
            return false
        }
        val result: JSONObject
        try {
            // Reverses the reply encoding: Base64-decode, XOR with the app password, then read
            // UTF-8 text that must parse as a JSON object.
            val data: ByteArray = Base64.decode(httpResult.body, Base64.DEFAULT)
            val decrypt: ByteArray = HexUtil.xorWithKey(data, teemoContext.appPassword)
            val jsonString = String(decrypt, StandardCharsets.UTF_8)
            TeemoLog.d(TAG, "HttpCode:[%s] Body:%s", httpResult.httpCode, jsonString)
            result = JSONObject(jsonString)
        } catch (t: Throwable) {
            TeemoLog.e(TAG, "cl-bo", t)
            return false
        }
        // The stored value is the parsed object re-serialized and Base64-encoded, not the raw
        // reply bytes.
        val bytesResult = result.toString().toByteArray(StandardCharsets.UTF_8)
        val value = Base64.encodeToString(bytesResult, Base64.DEFAULT)
        teemoContext.storageManager.put(Persistence.CLOUD_CONTROL, value)
        // The notification comes after the store, so the data is already persisted when the center
        // is told of the change. Debug events are then passed to GidServer.
        val cloudControlCenter = teemoContext.cloudControlCenter
        if (cloudControlCenter != null) {
            cloudControlCenter.notifyDataChange()
            GidServer.setDebugEvent(cloudControlCenter.allDebugEvent)
        }
        return true
    }

    companion object {
        private const val TAG = "CloudControlRequester"
        private const val PREF_KEY_CLOUD_CONTROL_REQUEST_TIME = "CloudLastRequestTime"
    }
}
