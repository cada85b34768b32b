package com.renvozo.library.analytics.gid.core

import android.content.Context
import com.renvozo.library.analytics.base.content.BaseTConfig
import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.base.contract.Gid
import com.renvozo.library.analytics.base.job.DefaultJobEngine
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.network.NetworkFactory
import com.renvozo.library.analytics.base.permission.AndPermissionClient
import com.renvozo.library.analytics.base.storage.Persistence
import com.renvozo.library.analytics.base.utils.ThreadUtils
import com.bradalin.dart.GidFileStore
import com.bradalin.dart.GidRecord
import com.bradalin.dart.GidToken

/**
 * Update GID request and response, then save the result.
 */
internal class GidUpdater(
    private val config: BaseTConfig,
    private val callback: Gid.GidChangedCallback?,
    // Current local stored GID info.
    private var localInfo: GidRecord? = null,
    // New device info.
    private var currentInfo: GidRecord? = null
) : Runnable {
    /**
     * Counts retries over the whole life of this instance. It is never reset because the instance
     * is dropped once it finishes.
     */
    private var retryCount = 0

    override fun run() {
        var msg: String? = null
        // do/while(false) acts as a breakable block: every break falls through to scheduleRetry.
        do {
            if (!config.isInitialized) {
                BaseLog.w(TAG, "sdk init null")
                break
            }

            if (!isRequestAllowed(config)) {
                msg = "sdk p f"
                break
            }

            // An update needs an existing gid; without one this run is retried.
            val prevInfo = GidHelper.refreshGidModel(config, callback, true)
            if (prevInfo == null || prevInfo.id.isNullOrEmpty()) {
                msg = "sdk g null"
                break
            }

            // Upload device info again; a failed upload schedules its own retry.
            requestGid()
            // Returning skips the retry below, since requestGid schedules its own retry after a
            // failed post.
            return
        } while (false)

        // Not ready yet, try again later.
        if (msg != null) {
            BaseLog.i(TAG, msg)
        }
        scheduleRetry()
    }

    /**
     * Check if the http request for gid token has been allowed.
     *
     * @param config Tracker configuration.
     */
    private fun isRequestAllowed(config: BaseTConfig): Boolean {
        var msg: String? = null
        if (!AndPermissionClient.allowRequestWithMainNetwork(config, TAG)) {
            msg = "not network"
        } else if (!config.isPrivacyControlOn(PrivacyControl.C_GID)) {
            msg = "not g p"
        }
        if (null != msg) {
            BaseLog.w(TAG, msg)
            return false
        }
        return true
    }

    /**
     * Generate post data and send url request.
     *
     * @return The GID token.
     */
    private fun postRequest(): GidToken? {
        var token: GidToken? = null
        BaseLog.i(TAG, "Post: started.")
        val config = this.config
        val request = GidUpdateRequest(config, currentInfo, localInfo)
        val requestData = request.buildRequestData()
        if (null == requestData || requestData.isEmpty()) {
            BaseLog.e(TAG, "Post: failed build request data.")
            return null
        }
        BaseLog.d(TAG, "Post: request data len:" + requestData.size)
        val url = GidApi.getGidTraceUrl(config)
        val client = NetworkFactory.createClient(config.isTestEnvironment)
        val response = client.post(url, requestData)
        val body = response.body
        if (body == null) {
            BaseLog.e(TAG, "Post: h ttp response data is null. code:" + response.httpCode)
            return null
        }
        BaseLog.d(TAG, "Post: http response code:" + response.httpCode)
        try {
            token = request.decodeResponse(body)
        } catch (e: Throwable) {
            BaseLog.e(TAG, e.toString())
        }
        if (null == token) {
            BaseLog.e(TAG, "Post: http response data parse error, length=" + body.size)
            return null
        }
        val status = token.getState()
        BaseLog.d(TAG, "Post: http response gid status:" + status.toInt())
        val success: Boolean
        // Only states 1 and 2 are saved and count as success. Every other state returns null,
        // which makes requestGid retry.
        when (status.toInt()) {
            1,
            2 -> {
                // Save gid when the gid info changed.
                saveGid(config.context, token)
                success = true
            }
            100 -> {
                BaseLog.i(TAG, "s is err")
                success = false
            }
            202 -> {
                success = false
                // The record held here is dropped, so the retry reads the stored one anew.
                localInfo = null
                BaseLog.i(TAG, "Post: clezared local info and try again.")
            }
            else -> {
                success = false
                BaseLog.w(TAG, "Post: other error, " + status.toInt())
            }
        }
        return if (success) token else null
    }

    /**
     * Read saved device info and fill into request meta data.
     */
    private fun loadLocalInfo(): Boolean {
        try {
            // The stored record is read once per instance, and again after a 202 answer dropped
            // it, while the current device record is rebuilt on every attempt.
            if (null == localInfo) {
                val gidData = config.storageManager.get(Persistence.GID)
                localInfo = GidRecord(gidData, config.isBaseMode, config.isInGDPR)
            }
            BaseLog.d(TAG, "mLocalGidInfo -> $localInfo")
            currentInfo = GidRecord(config)
            BaseLog.d(TAG, "mCurGidInfo -> $currentInfo")
        } catch (e: Exception) {
            return false
        }
        return true
    }

    /**
     * schedule a retry.
     */
    private fun scheduleRetry() {
        // With MAX_RETRY_COUNT 2 and delays {1000, 2000}, the first call waits 1000 ms, the second
        // waits 2000 ms, and the third stops and releases waiters. The clamp below matters only if
        // the limit exceeds the table size.
        var index = retryCount
        retryCount++
        if (index >= MAX_RETRY_COUNT) {
            BaseLog.w(TAG, "g t stop r")
            releaseWaiters(this)
            return
        }

        if (index >= retryDelays.size) {
            index = retryDelays.size - 1
        }
        val delay = retryDelays[index]
        // Reposts this same Runnable, so run() starts over, including the init and privacy checks.
        DefaultJobEngine.scheduler().post(this, delay)
    }

    /**
     * Request GID from server.
     *
     * @return Gid info.
     */
    private fun requestGid(): GidToken? {
        if (!loadLocalInfo()) {
            BaseLog.w(TAG, "Gt P Failed")
            scheduleRetry()
            return null
        }
        val gid = postRequest()
        if (gid == null) {
            BaseLog.w(TAG, "Gt u Failed! try refresh.")
            scheduleRetry()
        } else {
            releaseWaiters(this)
            BaseLog.i(TAG, "Gt u completed.")
        }
        return gid
    }

    companion object {
        private const val TAG = "UGTR"
        private val retryDelays = arrayOf(
            1000L, 2000L,
        )
        private const val MAX_RETRY_COUNT = 2
        /**
         * tokenLock guards cachedToken and the token file; instanceLock guards instance and the
         * wait/notify handshake.
         */
        private val tokenLock = Any()

        // Double lock for updater, ensure one request and response at a time. When the previous
        // request is still pending, the same request call will be waiting for the same result.
        // So wait and notify will be used here.
        private val instanceLock = Object()

        // Cached gid for current session.
        private var cachedToken: GidToken? = null

        // Instance of the gid updater, always keep only one update request.
        @Volatile
        private var instance: GidUpdater? = null

        /**
         * Retrieve stored gid.
         */
        fun getGid(
            context: Context, config: BaseTConfig?,
            callback: Gid.GidChangedCallback?, forceRefresh: Boolean, wait: Boolean,
            waitTime: Long, immediately: Boolean
        ): GidToken? {
            // Return memory cached token if exists.
            var gid = cachedToken
            // A fast path returns a valid in-memory token without taking any lock.
            if (!forceRefresh && gid != null && gid.isValid()) {
                return gid
            }
            // The stored token file is read only off the main thread.
            val onMainThread = ThreadUtils.isOnMainThread()
            if (!onMainThread) {
                synchronized(tokenLock) {
                    // Checks again under the lock, because another thread may have filled the
                    // cache meanwhile.
                    if (!forceRefresh) {
                        val cached = cachedToken
                        if (cached != null && cached.isValid()) {
                            return cached
                        }
                        gid = GidFileStore.loadGidToken(context)
                        // Return local stored token if exists.
                        if (gid != null && gid!!.isValid()) {
                            cachedToken = gid
                            return gid
                        }
                    }
                }
            }

            // With immediately set, returns null instead of starting an update when nothing was
            // found. An invalid token found on file still goes on to an update.
            if (immediately && gid == null) return null
            if (config == null) {
                BaseLog.i(TAG, "can't r, sdk is not ready")
                // Without a config no updater can be built, so whatever was found is returned,
                // possibly null or invalid.
                return gid
            }

            synchronized(instanceLock) {
                // Only one updater exists at a time; concurrent callers share it and wait on
                // instanceLock for its result.
                if (instance == null) {
                    val updater = GidUpdater(config, callback)
                    instance = updater
                    DefaultJobEngine.scheduler().post(updater)
                }

                try {
                    if (wait) {
                        if (onMainThread) {
                            BaseLog.e(TAG, "can't wait on main thread!")
                        } else {
                            // wait releases instanceLock so releaseWaiters can take it and call
                            // notifyAll. It returns on that notify or after waitTime ms, where 0
                            // waits without limit.
                            instanceLock.wait(waitTime)
                        }
                    } else {
                        BaseLog.i(TAG, "not ready, wait for refresh")
                    }
                } catch (e: Throwable) {
                    BaseLog.e(TAG, "wait error", e)
                }
            }

            synchronized(tokenLock) {
                // This may still be null or stale if the update has not finished, timed out, or
                // the caller did not wait.
                return cachedToken
            }
        }

        /**
         * Clears the cached and the stored gid token.
         */
        fun clearGid(context: Context) {
            synchronized(tokenLock) {
                cachedToken = null
                GidFileStore.clearGidFile(context)
            }
        }

        /**
         * Caches the gid token and stores it, if it has a token.
         */
        fun saveGid(context: Context, gidToken: GidToken) {
            // Tokens with an empty token string are neither cached nor stored.
            if (!gidToken.getToken().isNullOrEmpty()) {
                synchronized(tokenLock) {
                    cachedToken = gidToken
                    GidFileStore.saveGidToken(context, gidToken)
                }
            } else {
                BaseLog.w(TAG, "err-$gidToken")
            }
        }

        /**
         * Release waiter if the updater started before.
         */
        fun releaseWaiters(updater: GidUpdater) {
            // Release all the waiters.
            synchronized(instanceLock) {
                // Only the registered updater clears the slot, so a finished older updater cannot
                // release waiters of a newer one.
                if (updater == instance) {
                    instance = null
                    instanceLock.notifyAll()
                }
            }
        }
    }
}
