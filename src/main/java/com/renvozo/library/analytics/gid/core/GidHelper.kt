/*
 * Holds the process-wide gid state and starts the work that keeps it current. That state is a
 * weakly held record parsed from storage, a per-type cache of g-e details, a cached device info, a
 * first-boot flag and a retry budget. updateGid applies a version check, a pending gate and a
 * one-second debounce, then starts a GidRefreshTask on a background thread and runs
 * checkGidRefresh. That check re-posts itself until the android id and oaid are known.
 * fetchGidExtendWithRetry waits for privacy and network, reads the cache or the network, retries
 * once and merges the result back. updateTask and detailCache are only changed while holding the
 * class lock.
 */
package com.renvozo.library.analytics.gid.core

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.util.ArrayMap
import com.renvozo.library.analytics.base.content.BaseTConfig
import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.base.contract.EventTracker
import com.renvozo.library.analytics.base.contract.Gid
import com.renvozo.library.analytics.base.job.DefaultJobEngine
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.permission.AndPermissionClient
import com.renvozo.library.analytics.base.storage.Persistence
import com.renvozo.library.analytics.base.utils.ThreadUtils
import com.renvozo.library.analytics.gid.GidBaseResult
import com.renvozo.library.analytics.gid.GidExtendResult
import com.bradalin.dart.GidFileStore
import com.bradalin.dart.GidRecord
import com.bradalin.dart.GidSimpleInfo
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

object GidHelper {
    @JvmStatic
    fun getInstance(): GidHelper = this

    /**
     * When true, non-forced updateGid calls return early and report state 1003 if no local id
     * exists.
     */
    @JvmField
    var firstLaunch = false

    /**
     * Wall-clock millis of the last accepted updateGid; further calls within 1000 ms of it are
     * dropped.
     */
    @JvmField
    var lastActiveTime: Long = 0

    @Volatile
    @JvmField
    var updating = false

    /**
     * Filled by getGid(Context) from the file store and dropped as soon as it no longer matches
     * the device.
     */
    @Volatile
    private var cachedDeviceInfo: GidSimpleInfo? = null

    /**
     * The latest GidRefreshTask; it is swapped under the class lock, and the previous one is
     * removed first.
     */
    @JvmField
    var updateTask: Runnable? = null
    private var customGid: String? = null
    /**
     * Held weakly so the record can be collected and parsed again from storage; clearGidModelCache
     * also forces a re-read.
     */
    private var cachedModel: WeakReference<GidRecord>? = null
    /**
     * Null until isFirstBoot first computes it; after that the answer is fixed for the life of the
     * process.
     */
    private var firstBootCache: Boolean? = null
    /**
     * Budget for checkGidRefresh. Starting at 3, rounds seen at 3, 2, 1 and 0 each decrement it,
     * and at -1 checking stops; setting it to -1 directly also ends checks once info is complete.
     */
    private var retryCount: Short = 3

    @JvmField
    var enabled = true

    /**
     * Keyed by detail type; read and written only inside synchronized(GidHelper::class.java).
     */
    private var detailCache: MutableMap<String, GidExtendResult.GidExtendJobDetail> = ArrayMap(4)
    /**
     * A fetch request is honored only in the main process; elsewhere the provider just returns the
     * cached record.
     */
    private val gidProvider: Gid.GidProvider = Gid.GidProvider { config, callback, fetch ->
        refreshGidModel(config, callback, fetch && config?.isInMainProcess == true)
    }

    /**
     * 优先从 g-e 缓存中取值，缓存不完整时请求网络。
     */
    private fun getGidExtendCached(config: BaseTConfig, needCompat: Boolean, vararg types: String): GidExtendResult {
        val result = GidExtendResult()
        synchronized(GidHelper::class.java) {
            val cache = detailCache
            // With needCompat false the cache is skipped and the network is always used.
            if (needCompat && cache != null && !cache.isEmpty()) {
                var allCached = true
                // Every requested type must be cached. For types a and b with only a cached, the
                // partial result is discarded and both go to the network.
                for (type in types) {
                    val cached = cache[type]
                    if (cached == null) {
                        allCached = false
                        break
                    }
                    result.addDetail(cached.fork())
                }
                if (allCached) {
                    // A full cache hit is marked state 1 and HTTP 200, so the httpCode check in
                    // fetchGidExtendWithRetry sees a success.
                    result.state = 1
                    result.httpCode = 200
                    return result
                }
            }
        }
        BaseLog.d("GidHelper", "not find cache now!")
        // The network call runs outside the lock, so cache readers are not blocked while it is in
        // flight.
        return GidApi.getGidExtendRequest(config, *types)
    }

    /**
     * 请求 g-e 数据，失败时等待一秒后重试一次。
     *
     * @return 不会返回空
     */
    @JvmStatic
    fun fetchGidExtendWithRetry(
        config: BaseTConfig?,
        needCompat: Boolean,
        maxRetryTimes: Int,
        vararg types: String
    ): GidExtendResult {
        // With no config or no types, only the local gid is filled; getOrCreateGidModel(null)
        // gives a fresh, uncached record.
        if (null == config || types.isEmpty()) {
            val result = GidExtendResult()
            val record = getOrCreateGidModel(config)
            if (null != record) {
                result.gid = record.id
            }
            return result
        }
        val startTime = SystemClock.elapsedRealtime()
        val onMainThread = ThreadUtils.isOnMainThread()
        // Only background threads wait, about one second per round, for up to maxRetryTimes
        // rounds. For example, 3 gives at most about 3 s. If privacy or network is still off
        // afterwards, nothing is requested and only the gid from the local record is filled in.
        if (!onMainThread) {
            // 等待隐私授权及网络开关
            var count = 0
            while (count < maxRetryTimes && (!config.isPrivacyControlOn(PrivacyControl.C_GID) || !config.isSwitchOn(
                    Switcher.NETWORK
                ))
            ) {
                try {
                    BaseLog.d("GidHelper", "wait for p")
                    // An interrupt is caught and logged, and the loop still counts that round.
                    Thread.sleep(1000)
                } catch (e: Throwable) {
                    BaseLog.w("GidHelper", "", e)
                }
                count++
            }
        }
        // Checked again here because the main thread never waits, and a background thread may run
        // out of rounds.
        if (!config.isPrivacyControlOn(PrivacyControl.C_GID) || !config.isSwitchOn(Switcher.NETWORK)) {
            BaseLog.w("GidHelper", "g e can't get by p or n sw")
            val result = GidExtendResult()
            result.gid = getOrCreateGidModel(config).id
            return result
        }
        var needRetry = false
        var result = getGidExtendCached(config, needCompat, *types)
        // A retry follows a non-200 code or a failed result. Otherwise it follows only when a
        // non-empty response has no detail with status 200; an empty or null response is not
        // retried.
        if (result.httpCode != 200 || !result.isSuccess) {
            needRetry = true
        } else {
            val response = result.response
            if (response != null && response.size > 0) {
                var anyNetworkSucceed = false
                for (extend in response) {
                    if (extend.statusCode == 200) {
                        anyNetworkSucceed = true
                        break
                    }
                }
                needRetry = !anyNetworkSucceed
            }
        }
        if (needRetry) {
            // Exactly one retry after one second; its outcome is used whatever it is.
            GidPostTask.sleep(1000, TimeUnit.MILLISECONDS)
            result = getGidExtendCached(config, needCompat, *types)
        }
        // The reported duration includes the privacy wait and the retry pause.
        SdkContextHolder.reportExtend(
            result.isSuccess,
            types,
            result.response,
            result.httpCode,
            result.state,
            SystemClock.elapsedRealtime() - startTime
        )
        // Appends, so cached types absent from this response survive; a cache hit just writes the
        // same details back.
        updateGidExtendCache(result, true)
        val model = getOrCreateGidModel(config)
        // The gid from the local record replaces any gid in the response when the record has an
        // id.
        if (null != model && null != model.id) {
            result.gid = model.id
        }
        return result
    }

    /**
     * 读取本地缓存的 g，无效时返回空串。
     */
    @JvmStatic
    fun getGid(context: Context?): String {
        // The in-memory copy comes first. A stale copy is cleared and "" is returned for this call
        // without reading the file.
        val cache = cachedDeviceInfo
        if (null != cache) {
            return if (cache.matchesDevice()) {
                cache.getId()
            } else {
                cachedDeviceInfo = null
                ""
            }
        }
        if (null == context) {
            return ""
        }
        // A file copy that does not match the device is not cached, so each later call reads the
        // file again.
        val defaultCache = GidFileStore.loadGidInfo(context)
        if (defaultCache.matchesDevice()) {
            cachedDeviceInfo = defaultCache
            return defaultCache.getId()
        }
        return ""
    }

    /**
     * 在后台提交 g-e 拉取任务
     *
     * @param config 上下文包装
     */
    @JvmStatic
    fun postGidUpdate(config: BaseTConfig?) {
        if (null == config) {
            BaseLog.w("GidHelper", "g e can't get by ct null")
            return
        }
        // Privacy and then the network switch are gated; failing either only logs, and no task is
        // posted.
        if (!config.isPrivacyControlOn(PrivacyControl.C_GID)) {
            BaseLog.w("GidHelper", "g e can't get by p")
            return
        }
        if (!config.isSwitchOn(Switcher.NETWORK)) {
            BaseLog.w("GidHelper", "g e can't get by n sw")
            return
        }
        val task = GidPostTask(config)
        DefaultJobEngine.scheduler().post(task)
    }

    /**
     * 检查是否需要申请还是需要刷新着作是否需要再次刷新
     *
     * @param gidCallback 回调
     */
    private fun checkGidRefresh(config: BaseTConfig?, gidCallback: Gid.GidChangedCallback?) {
        if (null == config) {
            BaseLog.w("GidHelper", "tctx null, not need check")
            return
        }
        // Stops once the retry budget is spent or info was found complete.
        if (retryCount < 0) {
            BaseLog.w("GidHelper", "all retry end, not need refresh")
            return
        }
        // Only runs on first boot, judged by the marker file in isFirstBoot.
        if (!isFirstBoot(config)) {
            BaseLog.w("GidHelper", "not f b, not need check")
            return
        }
        if (config.isBaseMode || config.isInGDPR || !config.isPrivacyControlOn(PrivacyControl.C_GID)) {
            BaseLog.w("GidHelper", "don't have the permission, not need refresh")
            return
        }
        if (!AndPermissionClient.allowRequestWithMainNetwork(config, "GidHelper")) {
            BaseLog.w("GidHelper", "don't have the permission, not need refresh")
            return
        }
        // The method re-posts itself with a 1030 ms delay, looping until info is complete or the
        // budget runs out.
        val task = Runnable { checkGidRefresh(config, gidCallback) }
        val model = getOrCreateGidModel(config)
        if (null == model) {
            DefaultJobEngine.scheduler().post(task, 1030L)
            return
        }
        // 已有 ANDROID ID，且低版本系统或已有 OAID 时，信息完备
        if (!TextUtils.isEmpty(model.androidId)
            && (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !TextUtils.isEmpty(model.oaid))
        ) {
            // Setting -1 makes every later check return at the budget test.
            BaseLog.e("GidHelper", "info full, not need refresh!")
            retryCount = -1
            return
        }
        retryCount--
        val sm = config.storageManager
        var refresh = false
        // With no android id in the record or in storage, the check waits and returns, so the oaid
        // test is skipped this round; if storage has it, a refresh is due.
        if (TextUtils.isEmpty(model.androidId)) {
            if (TextUtils.isEmpty(sm[Persistence.D_ANDROID_ID])) {
                DefaultJobEngine.scheduler().post(task, 1030L)
                return
            }
            refresh = true
        }
        // From P upward a missing oaid waits for storage, but a refresh already set by the android
        // id branch still goes ahead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && TextUtils.isEmpty(model.oaid)) {
            if (TextUtils.isEmpty(sm[Persistence.DEVICE_ID_OAID])) {
                DefaultJobEngine.scheduler().post(task, 1030L)
            } else {
                refresh = true
            }
        }
        if (refresh) {
            // Forced, so it bypasses the firstLaunch and pending gate, but not the one-second
            // debounce.
            updateGid(config, gidCallback, true)
        }
    }

    /**
     * 触发 gid 的更新任务，由函数内部判定是否需要更新。
     *
     * @param config lib 配置
     * @param gidCallback 回调
     */
    @JvmStatic
    fun updateGid(
        config: BaseTConfig?,
        gidCallback: Gid.GidChangedCallback?,
        forceUpdate: Boolean = false
    ) {
        if (null == config) {
            BaseLog.e("GidHelper", "Can't not run teemo now")
            return
        }
        // The session environment is set before any gate, so it is updated even when the call
        // returns early.
        GidSession.getInstance().setTestEnvironment(config.isTestEnvironment)
        val record = getOrCreateGidModel(config)
        // 本地记录版本高于当前版本时不刷新
        if (record.version > 1) {
            BaseLog.i(
                "GidHelper",
                "Cancel refresh current version(%s) less than local(%s).",
                1,
                record.version
            )
            return
        }
        // Non-forced calls are dropped during first launch or while a session is pending; state
        // 1003 is reported only if no local id exists.
        if (!forceUpdate && (firstLaunch || GidSession.getInstance().isPending)) {
            if (TextUtils.isEmpty(record.id)) {
                SdkContextHolder.reportState(
                    1003,
                    2,
                    GidSession.getInstance().sessionId,
                    "",
                    false
                )
            }
            return
        }
        // Example: a call 600 ms after the last accepted one is dropped and reports state 1002
        // when the id is empty.
        if (System.currentTimeMillis() - lastActiveTime < 1000L) {
            // 触发间隔小于一秒不触发
            if (TextUtils.isEmpty(record.id)) {
                SdkContextHolder.reportState(
                    1002,
                    2,
                    GidSession.getInstance().sessionId,
                    "",
                    false
                )
            }
            return
        }
        lastActiveTime = System.currentTimeMillis()
        // The lock makes replace-and-start atomic. The old task is removed from both the
        // background thread and the scheduler, since it may be queued in either.
        synchronized(GidHelper::class.java) {
            val task = updateTask
            if (null != task) {
                ThreadUtils.removeOnAsyncBackgroundThread(task)
                DefaultJobEngine.scheduler().remove(task)
            }
            val refreshTask = GidRefreshTask(config, gidCallback)
            updateTask = refreshTask
            // The session is marked started before the refresh task is handed to the background
            // thread.
            GidSession.getInstance().markStarted()
            ThreadUtils.runOnAsyncBackgroundThread(refreshTask)
        }
        BaseLog.d("GidHelper", "Gid updater started with LAST_ACTIVE_TIME:$lastActiveTime")
        // Runs on the calling thread after the refresh task has been queued.
        checkGidRefresh(config, gidCallback)
    }

    /**
     * 异步设置 g-e 信息
     */
    @JvmStatic
    fun postGidExtend(config: BaseTConfig?, type: String, extraInfo: JSONObject) {
        if (null == config) {
            BaseLog.w("GidHelper", "s g e can't get by ct null")
            return
        }
        // A network-off case is reported as an error carrying the type and extra info; privacy is
        // not checked here.
        if (!config.isSwitchOn(Switcher.NETWORK)) {
            BaseLog.w("GidHelper", "s g e can't get by n sw")
            SdkContextHolder.reportError("net switch deny!", "type:$type, extra=$extraInfo", 0)
            return
        }
        // GidExtendRetryTask is posted to the job scheduler and runs there, not on the caller's
        // thread.
        val task = GidExtendRetryTask(config, type, extraInfo)
        DefaultJobEngine.scheduler().post(task)
    }

    /**
     * 更新 g-e 缓存
     *
     * @param append 为 false 时先清空旧缓存
     */
    @JvmStatic
    fun updateGidExtendCache(result: GidExtendResult?, append: Boolean) {
        // A null result or response leaves the cache untouched, even when append is false.
        if (result == null || result.response == null) {
            BaseLog.d("GidHelper", "input data is null")
            return
        }
        val response = result.response
        synchronized(GidHelper::class.java) {
            if (!append) {
                detailCache.clear()
            }
            for (detail in response) {
                // Null details and details with an empty type are skipped; when two details share
                // a type, the later one wins.
                if (detail == null) {
                    continue
                }
                val type = detail.type
                if (!type.isNullOrEmpty()) {
                    detailCache[detail.type] = detail
                }
            }
        }
        // Level 3 is Log.DEBUG, so the cache is dumped only at debug verbosity or below.
        if (BaseLog.getLevel() <= 3) {
            BaseLog.d("GidHelper", "g-e update: $detailCache")
        }
    }

    /**
     * 同步设置 g-e 信息
     */
    @JvmStatic
    fun setGidExtendSync(config: BaseTConfig?, type: String?, extraInfo: JSONObject?): GidBaseResult {
        if (null == config) {
            BaseLog.w("GidHelper", "s g e can't get by ct null")
            return GidBaseResult()
        }
        if (!config.isSwitchOn(Switcher.NETWORK)) {
            BaseLog.w("GidHelper", "s g e can't get by n sw")
            return GidBaseResult()
        }
        // Runs the network request on the caller's thread.
        return GidApi.setGidExtendRequest(config, type, extraInfo)
    }

    @JvmStatic
    fun getOrCreateGidModel(config: BaseTConfig?): GidRecord {
        // A null config gets a new, uncached record on every call.
        if (null == config) {
            BaseLog.w("GidHelper", "build l g i fail ctx = null")
            return GidRecord(config)
        }
        val ref = cachedModel
        if (null != ref) {
            val model = ref.get()
            if (null != model) {
                return model
            }
        }
        val json = config.storageManager[Persistence.GID]
        // Parsed from the stored JSON using the base-mode and GDPR flags, then cached weakly.
        val fallback = GidRecord(json, config.isBaseMode, config.isInGDPR)
        cachedModel = WeakReference(fallback)
        return fallback
    }

    @JvmStatic
    fun logGidMessage(message: String?) {
        SdkContextHolder.logMessage(message)
    }

    /**
     * 清除 gid 模型缓存
     */
    @JvmStatic
    fun clearGidModelCache() {
        // The next getOrCreateGidModel parses storage again.
        cachedModel = null
    }

    /**
     * 通过标记文件判断是否首次启动
     */
    @JvmStatic
    fun isFirstBoot(config: BaseTConfig?): Boolean {
        val cache = firstBootCache
        if (cache != null) {
            return cache
        }
        if (null == config) {
            return false
        }
        val context = config.context ?: return false
        // A marker file in the app files directory. It is created on first check, so later process
        // starts find it and get false. If creation fails, the next start also counts as first
        // boot.
        val boot = File(context.filesDir, "mta_g_f_b_1650858146891")
        var firstBoot = false
        if (!boot.exists()) {
            firstBoot = true
            try {
                boot.createNewFile()
            } catch (e: IOException) {
                BaseLog.w("GidHelper", "", e)
            }
        }
        firstBootCache = firstBoot
        return firstBoot
    }

    fun getCustomGid(): String? {
        return customGid
    }

    fun fetchGid(
        context: Context,
        config: BaseTConfig?,
        gidCallback: Gid.GidChangedCallback?,
        isHeaderRequest: Boolean,
        useInstantWhenLocalInvalid: Boolean,
        timeout: Long,
        useLocalCheck: Boolean
    ): String {
        // Returns the token from GidUpdater.getGid, or "" when it returns null.
        return GidUpdater.getGid(
            context,
            config,
            gidCallback,
            isHeaderRequest,
            useInstantWhenLocalInvalid,
            timeout,
            useLocalCheck
        )?.getToken() ?: ""
    }

    /**
     * 同步获取G的接口，请注意线程。
     */
    fun getGid(
        config: BaseTConfig?,
        useInstantWhenLocalInvalid: Boolean,
        isHeaderRequest: Boolean,
        gidCallback: Gid.GidChangedCallback?,
        networkTimeout: Long
    ): String {
        if (null == config) {
            BaseLog.w("GidHelper", "can't work as tc is null")
            // A null config yields whatever id a record built from null holds; updateGid returns
            // at once for null.
            return refreshGidModel(config, gidCallback, isHeaderRequest).id ?: ""
        }
        // The instant path needs both the flag and a positive timeout; otherwise the plain read at
        // the end is used.
        if (useInstantWhenLocalInvalid && networkTimeout > 0L) {
            var refresh = false
            // The first read never fetches; a refresh is forced only when the local id is empty.
            var cache = refreshGidModel(config, gidCallback, refresh).id
            if (cache.isNullOrEmpty()) {
                refresh = true
            }
            if (refresh) {
                // 如果本地没有值，异步执行更新
                updateGid(config, gidCallback, true)
                // 非主线程可以同步等待
                if (!ThreadUtils.isOnMainThread()) {
                    // Only background threads block, for up to networkTimeout, then read again; on
                    // the main thread the empty local value is returned.
                    GidRefreshTask.waitTimeout(networkTimeout)
                    cache = refreshGidModel(config, gidCallback, false).id
                } else {
                    BaseLog.w("GidHelper", "not in work, s not work")
                }
            }
            return cache ?: ""
        }
        return refreshGidModel(config, gidCallback, isHeaderRequest).id ?: ""
    }

    fun setCustomGid(custom: String?) {
        customGid = custom
    }

    fun getGidProvider(): Gid.GidProvider {
        return gidProvider
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * 获取 gid 相关的信息，注意有可能获取为空
     * @param config
     * @param gidCallback
     * @param fetch 是否触发更新
     * @return 至少会返回一个缓存对象实例。
     */
    fun refreshGidModel(config: BaseTConfig?, gidCallback: Gid.GidChangedCallback?, fetch: Boolean): GidRecord {
        // The record is taken before the update starts; because the refresh runs asynchronously,
        // the caller sees the pre-update values.
        val model = getOrCreateGidModel(config)
        if (fetch) {
            // 触发更新。
            updateGid(config, gidCallback)
        }
        return model
    }

    /**
     * 事件上报。
     */
    @JvmStatic
    fun trackEvent(
        event: String?,
        tracker: EventTracker?,
    ) {
        SdkContextHolder.trackEvent(event, tracker)
    }

    /**
     * 上报数据快速同步。
     */
    @JvmStatic
    fun flushReport(isReport: Boolean) {
        // Flushes only when isReport is false; true does nothing.
        if (!isReport) {
            SdkContextHolder.flush()
        }
    }

}
