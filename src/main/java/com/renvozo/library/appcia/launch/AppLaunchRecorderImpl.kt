/*
 * Records launch milestones as SystemClock.elapsedRealtime values, turns them into duration
 * metrics and builds a JSON launch report. Host code calls the on* hooks as launch phases happen,
 * and most hooks keep only their first timestamp and stop once the launch is marked interrupted.
 * The class also registers itself for activity lifecycle callbacks, using started and stopped
 * activities to detect when the app becomes visible or hidden, and wrapping the first created
 * activity's window callback to time its first focus. When the main screen is shown and its data
 * has loaded, or the app is hidden before the main screen appears, it calls finishCollected on the
 * registered Secretary. report() then reads all shared fields to build the metrics.
 */
package com.renvozo.library.appcia.launch

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import androidx.appcompat.view.WindowCallbackWrapper
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.cc.MTControlState
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.report.ApmReport
import com.renvozo.library.appcia.base.report.Secretary
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONObject

/**
 * Fields stay 0 until their event happens, and report() treats any value of 0 or less as an event
 * that never occurred.
 */
internal class AppLaunchRecorderImpl : AppLaunchRecorder, Application.ActivityLifecycleCallbacks {

    //APP 初始化时间戳
    @Volatile
    private var appInitTimestamp: Long = 0

    //闪屏展示时间戳
    @Volatile
    private var splashShowTimestamp: Long = 0

    //闪屏被创建时间戳
    @Volatile
    private var splashCreateTimestamp: Long = 0

    //广告load时间戳
    @Volatile
    private var adLoadTimestamp: Long = 0

    //广告ready时间戳
    @Volatile
    private var adReadyTimestamp: Long = 0

    //广告show时间戳
    @Volatile
    private var adShowTimestamp: Long = 0

    //广告进入时间戳
    @Volatile
    private var adEnterTimestamp: Long = 0

    //广告结束时间戳
    @Volatile
    private var adEndTimestamp: Long = 0

    //广告类型
    @Volatile
    private var adType: Int = 0

    //主界面进入时间戳
    @Volatile
    private var mainInitTimestamp: Long = 0

    /**
     * Start of main screen rendering, set by onMainRenderStart and used in report() to derive
     * homepage_render_time.
     */
    @Volatile
    private var mainRenderStartTimestamp: Long = 0

    /**
     * End of main screen rendering, used for homepage_render_time and as one candidate end point
     * of user_start_all_time.
     */
    @Volatile
    private var mainRenderEndTimestamp: Long = 0

    //主界面展示时间戳
    @Volatile
    private var mainShowTimestamp: Long = 0

    //主界面数据开始加载时间戳
    @Volatile
    private var mainLoadDataTimestamp: Long = 0

    //主界面数据加载完成时间戳
    @Volatile
    private var mainLoadDataEndTimestamp: Long = 0

    //第一个页面
    @Volatile
    private var firstActivityTimestamp: Long = 0

    //默认主页
    @Volatile
    private var defaultPage: Int = 1

    //启动类型
    @Volatile
    private var launchType: Int = 1

    //是否被打断启动了
    @Volatile
    private var launchBeInterrupt: Boolean = false

    /**
     * Set once, by the first onActivityCreated that gets through the synchronized check, so only
     * one activity window is ever wrapped.
     */
    @Volatile
    private var isHookFirstActivityWindow: Boolean = false

    //自定义的 map
    @Volatile
    private var customSceneStartMap: ConcurrentHashMap<String, Long> =
        ConcurrentHashMap<String, Long>()

    /**
     * Maps each custom scene key to its measured duration in milliseconds, holding only keys that
     * also appear in customSceneStartMap.
     */
    @Volatile
    private var consumeTimeMap: ConcurrentHashMap<String, Long> =
        ConcurrentHashMap<String, Long>()

    /**
     * Becomes true the first time any activity is started; onInit reads it to decide whether the
     * process started without any visible UI.
     */
    @Volatile
    private var isAppVisibleOnce: AtomicBoolean = AtomicBoolean(false)

    //APP被拉活时候是否处于后台
    @Volatile
    private var appWakeupIsBackground = false

    //APP被唤醒阈值
    private val wakeupThresholdTime: Int = 5000

    /**
     * Kept from onApplicationInit but not read by any code in this class.
     */
    private var applicationStore: Application? = null

    /**
     * Receiver of finishCollected once enough data is present; it stays null until
     * registerCallback is called, and the calls before that are skipped.
     */
    private var secretary: Secretary? = null

    /**
     * Hash codes of activities that are started but not yet stopped; the set going from empty to
     * one entry, or back to empty, marks the app becoming visible or hidden.
     */
    private var visibleActivityTask: HashSet<Int> = HashSet<Int>(8)

    /**
     * While false, isReady reports not ready whatever the timestamps are.
     */
    @Volatile
    private var dataValid: AtomicBoolean = AtomicBoolean(true)

    /**
     * Only the first call with a positive timestamp takes effect, and it also registers this
     * object for activity lifecycle callbacks.
     */
    override fun onApplicationInit(application: Application?, appInitElapsedTime: Long?) {
        if (!launchBeInterrupt && appInitTimestamp <= 0) {
            // A caller-supplied time is used when positive; null, 0 or a negative value falls back
            // to the current elapsed realtime.
            this.appInitTimestamp =
                appInitElapsedTime.takeIf { it != null && it > 0 } ?: SystemClock.elapsedRealtime()
            application?.let {
                MTActivityMonitor.initialize(it)
                MTActivityMonitor.registerActivityLifecycleCallbacks(this)
            }
            applicationStore = application
            if (AppCIALog.getLogLevel() < 4) {
                AppCIALog.d1("lanuch", "onApplicationInit:$application,$appInitElapsedTime")
            }
        }
    }

    /**
     * Records the splash time only when the splash window gains focus; losing focus is ignored.
     */
    override fun onSplashShow(hasFocus: Boolean) {
        if (hasFocus && !launchBeInterrupt && splashShowTimestamp <= 0 && hasFocus) {
            this.splashShowTimestamp = SystemClock.elapsedRealtime()
        }
    }

    override fun onSplashCreate() {
        if (!launchBeInterrupt && splashCreateTimestamp <= 0) {
            this.splashCreateTimestamp = SystemClock.elapsedRealtime()
        }
    }

    override fun onAdLoad() {
        if (!launchBeInterrupt && adLoadTimestamp <= 0) {
            this.adLoadTimestamp = SystemClock.elapsedRealtime()
        }
    }

    override fun onAdReady() {
        if (!launchBeInterrupt && adReadyTimestamp <= 0) {
            this.adReadyTimestamp = SystemClock.elapsedRealtime()
        }
    }

    override fun onAdShow() {
        if (!launchBeInterrupt && adShowTimestamp <= 0) {
            this.adShowTimestamp = SystemClock.elapsedRealtime()
        }
    }

    override fun onAdEnter() {
        if (!launchBeInterrupt && adEnterTimestamp <= 0) {
            this.adEnterTimestamp = SystemClock.elapsedRealtime()
        }
    }

    override fun onAdEnd() {
        if (!launchBeInterrupt && adEndTimestamp <= 0) {
            this.adEndTimestamp = SystemClock.elapsedRealtime()
        }
    }

    override fun onMainInit() {
        if (!launchBeInterrupt && mainInitTimestamp <= 0) {
            this.mainInitTimestamp = SystemClock.elapsedRealtime()
        }
    }

    override fun onMainRender() {

    }

    /**
     * Sets the main show time once on first focus, then calls finishCollected if data loading has
     * already ended and every custom scene is closed; onMainDataLoadEnd does the same check from
     * the other side, so whichever event comes second triggers the call.
     */
    override fun onMainShow(hasFocus: Boolean) {
        //数据加载完成并且 HOME 展示才能上报
        if (hasFocus && !launchBeInterrupt && mainShowTimestamp <= 0) {
            this.mainShowTimestamp = SystemClock.elapsedRealtime()
            //如果几个时间点都准备好了，才在注册的回调中提交数据
            if (mainLoadDataEndTimestamp > 0 && consumeDataIsReady()) {
                secretary?.finishCollected()
            }
        }
    }

    /**
     * Unlike most hooks here, this one and onMainDataLoadEnd do not check launchBeInterrupt, so
     * data timing is recorded even after an interruption.
     */
    override fun onMainDataLoad() {
        if (mainLoadDataTimestamp <= 0) {
            this.mainLoadDataTimestamp = SystemClock.elapsedRealtime()
        }
    }

    override fun onMainDataLoadEnd() {
        if (mainLoadDataEndTimestamp <= 0) {
            this.mainLoadDataEndTimestamp = SystemClock.elapsedRealtime()
            //如果几个时间点都准备好了，才在注册的回调中提交数据
            if (mainShowTimestamp > 0 && consumeDataIsReady()) {
                secretary?.finishCollected()
            }
        }
    }

    override fun onMainRenderStart() {
        if (!launchBeInterrupt && mainRenderStartTimestamp <= 0) {
            this.mainRenderStartTimestamp = SystemClock.elapsedRealtime()
        }
    }

    override fun onMainRenderEnd() {
        if (!launchBeInterrupt && mainRenderEndTimestamp <= 0) {
            this.mainRenderEndTimestamp = SystemClock.elapsedRealtime()
        }
    }

    override fun setAdType(type: Int) {
        this.adType = type
    }

    override fun setDefaultPage(type: Int) {
        this.defaultPage = type
    }

    override fun dataValid(valid: Boolean) {
        this.dataValid.set(valid)
    }

    /**
     * A repeated start for a key that is already open keeps the first start time.
     */
    override fun onCustomSceneStart(sceneKey: String) {
        if (!customSceneStartMap.containsKey(sceneKey)) {
            customSceneStartMap[sceneKey] = SystemClock.elapsedRealtime()
        }
    }

    /**
     * Ends are ignored for keys that were never started, and a duration of 0 ms is not stored, so
     * such a scene keeps consumeDataIsReady false.
     */
    override fun onCustomSceneEnd(sceneKey: String) {
        if (customSceneStartMap.containsKey(sceneKey)) {
            val begin = customSceneStartMap[sceneKey]
            val end = SystemClock.elapsedRealtime()
            val consume = end - begin!!
            if (consume > 0) {
                consumeTimeMap[sceneKey] = consume
            }
        }
    }

    override fun setLaunchLabel(launchType: Int) {
        this.launchType = launchType
    }

    override fun getLaunchLabel() = this.launchType

    /**
     * If onInit decided the app was woken in the background and no init or splash time is set, the
     * launch clock restarts now, at first visibility.
     */
    fun onAppVisible() {
        isAppVisibleOnce.getAndSet(true)
        if (this.appWakeupIsBackground) {
            if (appInitTimestamp <= 0 && splashCreateTimestamp <= 0) {
                appInitTimestamp = SystemClock.elapsedRealtime()
            }
        }
    }

    /**
     * Being hidden before the main screen has shown counts as an interrupted launch: most hooks
     * stop recording, label 1 becomes 3, and collection is finished at once.
     */
    fun onAppInvisible() {
        //这里时应用在可见转为不可见，认为是启动被干预
        if (mainShowTimestamp <= 0) {
            launchBeInterrupt = true
            if (launchType == 1) launchType = 3
            secretary?.finishCollected()
        }
    }

    /**
     * Each activity pause after main data has loaded calls finishCollected again, so the Secretary
     * may receive it more than once.
     */
    fun onActivityPauseInternal() {
        if (this.mainLoadDataEndTimestamp > 0) {
            secretary?.finishCollected()
        }
    }

    /**
     * Runs its checks 500 ms later on the main thread, after the first activities have had a
     * chance to start.
     */
    fun onInit(context: Context, controlState: MTControlState) {
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            val appStartState = MTActivityMonitor.appStartState
            // No visible activity, no splash yet and an appStartState other than 2 are treated as
            // a background wake-up: label 1 becomes 4 and the init time is cleared so onAppVisible
            // can set it later.
            if (!isAppVisibleOnce.get() && splashCreateTimestamp == 0.toLong() && appStartState != 2) {
                appWakeupIsBackground = true
                if (launchType == 1) launchType = 4
                appInitTimestamp = 0
            }
            // A splash created more than 5000 ms after init is also treated as a wake-up, for
            // example init 1000 and splash 7000 gives 6000, so init moves to 7000 and later
            // durations are measured from the splash.
            if (splashCreateTimestamp > 0 && appInitTimestamp > 0) {
                if ((splashCreateTimestamp - appInitTimestamp) > wakeupThresholdTime && appStartState != 2) {
                    appWakeupIsBackground = true
                    if (launchType == 1) launchType = 4
                    appInitTimestamp = splashCreateTimestamp
                }
            }
        }, 500)
    }

    /**
     * Ready means the data is valid and the launch either ended in an interruption or reached the
     * main screen.
     */
    fun isReady(): Boolean {
        if (!dataValid.get()) return false
        if (launchBeInterrupt || mainShowTimestamp > 0) {
            return true
        }
        AppCIALog.d1("lanuch", "Not ready now!")
        return false
    }

    /**
     * True when every started custom scene has a stored duration, which includes the case of no
     * scenes at all.
     */
    fun consumeDataIsReady(): Boolean {
        return consumeTimeMap.size == customSceneStartMap.size
    }

    /**
     * Unregisters the lifecycle callbacks and swaps in an empty visibility set; timestamps are
     * left as they are.
     */
    fun release() {
        MTActivityMonitor.unRegisterActivityLifecycleCallbacks(this)
        visibleActivityTask = HashSet(0)
    }

    /**
     * Every metric is added only when its duration is positive and its start point was recorded,
     * so missing events drop metrics rather than reporting zeros.
     */
    fun report(): JSONObject {
        val json = JSONObject()
        json.put(ApmReport.BODY_INFO_NAME, "app_start_stat")
        json.put(ApmReport.BODY_INFO_CATEGORY, "metric")
        val jsonArray = JSONArray()
        val jsonObject = JSONObject()
        val jsonLabel = JSONObject()
        jsonLabel.put("event_source", 1)
        jsonLabel.put("sdk_version", "5005005")
        val appStartState = MTActivityMonitor.appStartState
        jsonLabel.put("function", launchType.toString())
        jsonLabel.put("process_state", appStartState.toString())
        val jsonMetric = JSONObject()
        // Custom scene durations go into the metrics under their own keys, skipping empty keys.
        consumeTimeMap.forEach {
            if (!TextUtils.isEmpty(it.key)) {
                jsonMetric.put(it.key, it.value)
                AppCIALog.d1("lanuch", "consumeTimeEvent: " + it.key + ":" + it.value)
            }
        }
        jsonLabel.put("default_page", defaultPage)

        //展示闪屏时间维度
        val splashTime = checkValueNotNull(splashShowTimestamp - appInitTimestamp)
        if (splashTime > 0 && appInitTimestamp > 0) {
            jsonMetric.put("startup_time", splashTime)
        }

        //广告开始拉取到准备时间维度
        val adLoadTime = checkValueNotNull(adReadyTimestamp - adLoadTimestamp)
        if (adLoadTime > 0 && adLoadTimestamp > 0) {
            jsonMetric.put("ad_load_time", adLoadTime)
        }

        //广告展示，用户进入时间维度
        val adShowTime = checkValueNotNull(adEndTimestamp - adShowTimestamp)
        if (adShowTime > 0 && adShowTimestamp > 0) {
            if (adEnterTimestamp > 0) {
                jsonMetric.put("ad_show_time", checkValueNotNull(adEnterTimestamp - adShowTimestamp))
            } else {
                jsonMetric.put("ad_show_time", adShowTime)
            }
            if (adType == 0 || adType == 4) adType = 5
        } else {
            adType = 4
        }
        jsonLabel.put("ad_type", adType)

        //首页加载数据，开始渲染时间维度
        var homepageLoadTime = checkValueNotNull(mainRenderEndTimestamp - mainRenderStartTimestamp)
        if (mainRenderStartTimestamp > 0 && mainRenderEndTimestamp <= 0) {
            homepageLoadTime = checkValueNotNull(mainShowTimestamp - mainRenderStartTimestamp)
        } else if (mainRenderStartTimestamp <= 0 && mainRenderEndTimestamp > 0) {
            homepageLoadTime = checkValueNotNull(mainRenderEndTimestamp - mainInitTimestamp)
        } else if (mainRenderStartTimestamp <= 0 && mainRenderEndTimestamp <= 0) {
            homepageLoadTime = checkValueNotNull(mainShowTimestamp - mainInitTimestamp)
        }

        if (homepageLoadTime > 0 && (mainInitTimestamp > 0 || mainRenderStartTimestamp > 0)) {
            jsonMetric.put("homepage_render_time", homepageLoadTime)
        }

        //不考虑闪屏的APP首开时长
        val appStartAllTime = checkValueNotNull(mainShowTimestamp - appInitTimestamp)
        if (appStartAllTime > 0 && appInitTimestamp > 0) {
            if (adEnterTimestamp > 0 && (mainInitTimestamp - adEnterTimestamp) > 0) {
                //启动到Main的时长 - (Main进入-广告进入Ad)
                jsonMetric.put(
                    "app_start_all_time",
                    checkValueNotNull(
                        appStartAllTime - (mainInitTimestamp - adEnterTimestamp)
                    )
                )
            } else {
                jsonMetric.put("app_start_all_time", appStartAllTime)
            }
        }

        //首页数据加载时长
        val mainLoadData = mainLoadDataEndTimestamp - mainLoadDataTimestamp
        var mainLoadTime = checkValueNotNull(mainLoadData)
        if (mainLoadTime > 0 && mainLoadDataTimestamp > 0) {
            jsonMetric.put("homepage_load_time", mainLoadTime)
        }

        //渲染时间维度
        val renderTime = checkValueNotNull(firstActivityTimestamp - appInitTimestamp)
        if (renderTime > 0 && appInitTimestamp > 0) {
            jsonMetric.put("first_activity_time", renderTime)
        }

        var userStartAllTime: Long = 0

        //用户真正感受到的APP启动时长
        if (appInitTimestamp > 0) {
            if (mainRenderEndTimestamp > 0 && adShowTimestamp > 0) {
                userStartAllTime = if (mainRenderEndTimestamp > adShowTimestamp) {
                    mainRenderEndTimestamp - appInitTimestamp
                } else {
                    adShowTimestamp - appInitTimestamp
                }
            } else if (adShowTimestamp > 0) {
                userStartAllTime = adShowTimestamp - appInitTimestamp
            } else if (mainRenderEndTimestamp > 0) {
                userStartAllTime = mainRenderEndTimestamp - appInitTimestamp
            }
            val userStartTime = checkValueNotNull(userStartAllTime)
            if (userStartTime > 0) {
                jsonMetric.put("user_start_all_time", userStartTime)
            }
        }

        // The array holds the same object, so the label and metric entries put into it afterwards
        // still appear in the output.
        jsonArray.put(jsonObject)
        jsonObject.put(ApmReport.BODY_INFO_ACTIONS_LABEL, jsonLabel)
        jsonObject.put(ApmReport.BODY_INFO_ACTIONS_METRIC, jsonMetric)
        json.put(ApmReport.BODY_INFO_ACTIONS, jsonArray)

        AppCIALog.d1("lanuch", "report over")
        AppCIALog.d1(
            "lanuch", "splashShowTimestamp:" + splashShowTimestamp
                    + ",appInitTimestamp:" + appInitTimestamp
                    + ",adReadyTimestamp:" + adReadyTimestamp
                    + ",adLoadTimestamp:" + adLoadTimestamp
                    + ",adEnterTimestamp:" + adEnterTimestamp
                    + ",adEndTimestamp:" + adEndTimestamp
                    + ", firstActivityTimestamp:" + firstActivityTimestamp
                    + ",mainRenderStartTimestamp:" + mainRenderStartTimestamp
                    + ",mainRenderEndTimestamp:" + mainRenderEndTimestamp
                    + ",adShowTimestamp:" + adShowTimestamp
                    + ",mainShowTimestamp:" + mainShowTimestamp
                    + ",mainInitTimestamp:" + mainInitTimestamp
                    + ",mainLoadDataEndTimestamp:" + mainLoadDataEndTimestamp
                    + ",mainLoadDataTimestamp:" + mainLoadDataTimestamp
                    + ",default_page:" + defaultPage
                    + ",launchType:" + launchType
        )
        AppCIALog.d("lanuch", null, "json:$json")
        return json
    }

    fun registerCallback(secretary: Secretary?) {
        this.secretary = secretary
    }

    /**
     * The unsynchronized check skips the lock after the first hook; the second check inside the
     * lock stops two threads from both wrapping a window.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (isHookFirstActivityWindow) return
        synchronized(this) {
            if (isHookFirstActivityWindow) {
                return
            }
            isHookFirstActivityWindow = true
        }
        // Window callbacks are replaced on the UI thread, so calls from other threads are posted
        // there.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            activity.runOnUiThread { windowCallbackHookInternal(activity) }
        } else {
            windowCallbackHookInternal(activity)
        }

    }

    /**
     * Failures while wrapping are logged and swallowed, so lifecycle dispatch goes on and
     * firstActivityTimestamp stays 0.
     */
    private fun windowCallbackHookInternal(hookActivity: Activity) {
        try {
            val origin = hookActivity.window.callback
            if (origin != null) {
                // Every call is passed to the wrapped callback first, so the activity behaves as
                // before while the timing is taken.
                hookActivity.window.callback = object : WindowCallbackWrapper(hookActivity.window.callback) {
                    override fun onWindowFocusChanged(hasFocus: Boolean) {
                        super.onWindowFocusChanged(hasFocus)
                        if (hasFocus) {
                            if (!launchBeInterrupt && firstActivityTimestamp <= 0) {
                                firstActivityTimestamp = SystemClock.elapsedRealtime()
                            }
                            // On the first focus gain the original callback is put back, so the
                            // wrapper runs only until that point.
                            hookActivity.window.callback = origin
                        }
                    }
                }
            } else {
                AppCIALog.d1("lanuch", "awc is ${hookActivity.window.callback}")
            }
        } catch (th: Throwable) {
            AppCIALog.d("lanuch", th, "register failure")
        }
    }

    /**
     * Going from no started activities to one counts as the app becoming visible.
     */
    override fun onActivityStarted(activity: Activity) {
        visibleActivityTask.add(activity.hashCode())
        if (visibleActivityTask.size == 1) {
            onAppVisible()
        }
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
        onActivityPauseInternal()
    }

    /**
     * Stopping the last started activity counts as the app becoming hidden; an activity stopped
     * without having been recorded as started changes nothing.
     */
    override fun onActivityStopped(activity: Activity) {
        visibleActivityTask.remove(activity.hashCode())
        if (visibleActivityTask.isEmpty()) {
            onAppInvisible()
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    /**
     * Clamps zero and negative durations to 0 and narrows the rest to Int, so callers can test for
     * a value greater than 0.
     */
    private fun checkValueNotNull(value: Long): Int {
        if (value <= 0) {
            return 0
        }
        return value.toInt()
    }
}
