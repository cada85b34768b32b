package com.renvozo.library.appcia

import android.app.Application
import android.content.Context

import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.collect.MtDumpStack
import com.renvozo.library.appcia.base.service.IDiskSpaceService
import com.renvozo.library.appcia.base.service.IMemoryMonitorService
import com.renvozo.library.appcia.base.service.INetService
import com.renvozo.library.appcia.base.service.MtCIAServiceManager
import com.renvozo.library.appcia.bean.MtAppStateInfo
import com.renvozo.library.appcia.crash.MTCrashInternal
import com.renvozo.library.appcia.crash.base.ICrashUpload
import com.renvozo.library.appcia.director.IDirector
import com.renvozo.library.appcia.diskspace.packsize.AppPackageInspector
import com.renvozo.library.appcia.launch.AppLaunchRecorder
import com.renvozo.library.appcia.launch.AppLaunchRecorderImpl
import com.renvozo.library.appcia.utils.MtAppStateInfoHelper

import org.json.JSONObject

/**
 * App Cia 对外访门户
 */
object AppCIA {
    private const val INVALID_JAVA_THREAD_ID = -1L
    /**
     * Shared with AppCIAPreBuilder.start(), so only one director is ever created and assigned,
     * even if start() runs on several threads at once.
     */
    internal val lock = Object()
    /**
     * Can be set but not yet initialised after pre-init. Public calls go through internalDirector,
     * which hides a director until isInit() is true.
     */
    internal var director: IDirector? = null

    /**
     * 获取已 init 的 Director，未 init 时返回 null
     *
     * @return
     */
    private val internalDirector: IDirector?
        get() = director?.takeIf { it.isInit() }

    /**
     * 获取启动阶段监控器
     */
    val launcherRecorder: AppLaunchRecorder
        get() = appLaunchRecorder

    /**
     * Created when AppCIA is first touched, so launch stages can be recorded before any director
     * exists.
     */
    internal val appLaunchRecorder: AppLaunchRecorderImpl = AppLaunchRecorderImpl()
    /**
     * 获取Crash 手动处理器
     *
     * @return
     */
    val crashProcessor: ICrashUpload
        get() = MTCrashInternal.getCrashProcessor()

    /**
     * <pre>
     * 磁盘空间服务接口
     * </pre>
     *
     * @return 磁盘空间服务接口
     */
    val diskSpaceOfficer: IDiskSpaceService?
        get() = MtCIAServiceManager.getDiskSpaceService()

    /**
     * <pre>
     * 磁盘空间服务接口
     * </pre>
     *
     * @return 磁盘空间服务接口
     */
    val diskSpaceOfficerV2: IDiskSpaceService?
        get() = MtCIAServiceManager.getDiskSpaceServiceV2()

    /**
     * 上报磁盘信息(缓存文件)(内存) 到APM
     *
     * @deprecated can use [.getDiskSpaceOfficer] instead
     */
    @Deprecated(
        "can use getDiskSpaceOfficer instead",
        ReplaceWith("getDiskSpaceOfficer()?.uploadDiskInfo2APM")
    )
    /**
     * Does nothing when no disk space service is registered.
     */
    fun uploadDiskInfo2APM() {
        diskSpaceOfficer?.uploadDiskInfo2APM()
    }

    /**
     * 上报磁盘信息(盘汇总) 到APM
     *
     * @deprecated can use [.getDiskSpaceOfficer] instead
     */
    @Deprecated(
        "can use getDiskSpaceOfficer instead",
        ReplaceWith("getDiskSpaceOfficer()?.uploadDiskSummaryInfo2APM")
    )
    fun uploadDiskSummaryInfo2APM() {
        diskSpaceOfficer?.uploadDiskSummaryInfo2APM()
    }

    /**
     * 上报磁盘信息(自定义路径) 到APM
     *
     * @param targetFilePath 扫描路径
     * @param minDlsInByte   过滤大小 byte
     * @param maxDlsInByte   通知大小 byte
     * @param pathDepth      扫描深度
     *
     * @deprecated can use [.getDiskSpaceOfficer] instead
     */
    @Deprecated(
        "can use getDiskSpaceOfficer instead",
        ReplaceWith("getDiskSpaceOfficer()?.uploadDiskInfo2APM")
    )
    fun uploadDiskInfo2APM(
        targetFilePath: String?,
        minDlsInByte: Long,
        maxDlsInByte: Long,
        pathDepth: Int
    ) {
        diskSpaceOfficer?.uploadDiskInfo2APM(
            targetFilePath,
            minDlsInByte,
            maxDlsInByte,
            pathDepth
        )
    }

    /**
     * 获取APK详细信息
     *
     * @param callback
     *
     * @deprecated can use [.getDiskSpaceOfficer] instead
     */
    @Deprecated(
        "can use getDiskSpaceOfficer instead",
        ReplaceWith("getDiskSpaceOfficer()?.getAppDiskInfo")
    )
    fun getAppDiskInfo(callback: AppPackageInspector.AppSizeCallback) {
        diskSpaceOfficer?.getAppDiskInfo(callback)
    }

    /**
     * 获取APK详细信息(自定义路径)
     *
     * @param targetFilePath 扫描路径
     * @param minDlsInByte   过滤大小 byte
     * @param maxDlsInByte   通知大小 byte
     * @param pathDepth      扫描深度
     * @param callback
     */
    @Deprecated(
        "can use getDiskSpaceOfficer instead",
        ReplaceWith("getDiskSpaceOfficer()?.getAppDiskInfo")
    )
    fun getAppDiskInfo(
        targetFilePath: String?,
        minDlsInByte: Long,
        maxDlsInByte: Long,
        pathDepth: Int,
        callback: AppPackageInspector.AppSizeCallback
    ) {
        // Reads the same service as the diskSpaceOfficer getter, so a null service makes this a
        // no-op and the callback is never called.
        MtCIAServiceManager.getDiskSpaceService()?.getAppDiskInfo(
            targetFilePath,
            minDlsInByte,
            maxDlsInByte,
            pathDepth,
            callback
        )
    }

    /**
     * 设置gid
     *
     * @param gid
     *
     * @deprecated cia implements teemo after 4.4.0, not need this
     */
    @Deprecated("cia implements teemo after 4.4.0, not need this", ReplaceWith("remove"))
    fun setGid(gid: String?) {
        internalDirector?.setGid(gid)
    }

    /**
     * 设置uid
     *
     * @param uid
     */
    fun setUid(uid: String?) {
        // Before the director is initialised this call does nothing and the value is not kept. The
        // same holds for setGid, setChannel, setExtendThreadId and appendSlowMethodCustomParams.
        internalDirector?.setUid(uid)
    }


    /**
     * 设置渠道
     *
     * @param channel
     */
    fun setChannel(channel: String?) {
        internalDirector?.setChannel(channel)
    }

    fun setExtendThreadId(threadId: Long) {
        internalDirector?.setExtendThreadId(threadId)
    }

    /**
     * 添加慢函数 自定义的 Jsonobject 格式参数
     *
     * @param key
     * @param value
     */
    fun appendSlowMethodCustomParams(key: String, value: String) {
        internalDirector?.appendCustomParams(key, value)
    }

    /**
     * 获取内存监控器
     *
     * @return
     */
    fun getMemoryMonitorService(): IMemoryMonitorService? {
        // Returns null when no service is registered under this key. A service of another type
        // under the key would fail the cast.
        return MtCIAServiceManager.getService(
            "MEMORY_MONITOR_SERVICE"
        ) as IMemoryMonitorService?
    }

    fun dumpAppStateInfo(): MtAppStateInfo {
        return MtAppStateInfoHelper.dumpAppStateInfo()
    }

    /**
     * 开始dump栈日志
     */
    fun trackDumpStackLog() {
        MtDumpStack.trackDumpStackLog()
    }

    /**
     * 记录自定义页面
     * @param page 模块名，全局唯一
     * @param params 自定义参数
     */
    fun beginCustomPage(page: String, params: Map<String, String>? = null) {
        // A missing params map is passed on as an empty map, so recordCustomPage always gets a
        // non-null map.
        if (params == null) {
            MTActivityMonitor.recordCustomPage(page, "onBegin", emptyMap())
        } else {
            MTActivityMonitor.recordCustomPage(page, "onBegin", params)
        }
    }

    /**
     * 结束自定义页面
     * @param page 模块名，全局唯一
     * @param params 自定义参数
     */
    fun endCustomPage(page: String, params: Map<String, String>? = null) {
        // Same null handling as beginCustomPage, recorded with "onEnd" instead of "onBegin".
        if (params == null) {
            MTActivityMonitor.recordCustomPage(page, "onEnd", emptyMap())
        } else {
            MTActivityMonitor.recordCustomPage(page, "onEnd", params)
        }
    }

    /**
     * 记录自定义业务
     * @param job 模块名，全局唯一
     */
    fun beginCustomJob(job: String) {
        MTActivityMonitor.recordJobs(job, "onBegin")
    }

    /**
     * 结束自定义业务
     * @param job 模块名，全局唯一
     */
    fun endCustomJob(job: String) {
        MTActivityMonitor.recordJobs(job, "onEnd")
    }

    /**
     * 获取网络检测器
     * @return
     */
    fun getNetService(): INetService? {
        // Same lookup pattern as getMemoryMonitorService, with its own key and type.
        return MtCIAServiceManager.getService(
            "NET_SERVICE"
        ) as INetService?
    }

    /**
     * 获取当前所有的模块的上报数据
     * key: 模块名
     * value: 上报数据
     */
    fun getCurrentReports(): Map<String, JSONObject>? {
        // Returns null, not an empty map, while no initialised director exists.
        return internalDirector?.getCurrentReports()
    }

    /**
     * 预初始化 AppCIA ,该方法需要在 application attachBaseContext 中 调用
     *
     * @param context
     *
     * @return
     */
    fun preInit(context: Context?): AppCIAPreBuilder {
        // Only builds the helper. Nothing is set up until start() is called on it.
        return AppCIAPreBuilder(context)
    }

    /**
     * Create builder
     *
     * @param application
     *
     * @return
     */
    fun setup(application: Application): AppCIABuilder {
        // Returns a fresh builder on each call. No state on AppCIA changes here.
        return AppCIABuilder(application)
    }
}
