package com.renvozo.library.appcia.crash.base

import android.content.Context
import com.renvozo.library.appcia.crash.bean.MtError
import java.io.IOException

/**
 * Crash collection and reporting contract. postCatchedException defaults errorSource to 0, and
 * closeReport defaults isClose to true, so a one-argument call closes that report type.
 */
interface ICrashUpload {

    /**
     * 上报崩溃
     */
    fun upload()

    /**
     * 查找并且上报Crash，即java崩溃、native崩溃
     *
     * @param logPath Crash文件路径
     */
    @Throws(IOException::class)
    fun collectCrash(logPath: String?, emergency: String?)

    fun collectUnReportCrash(logPath: String): Boolean

    fun uploadUnReportCrash(logPath: String, forbidNoStackReReport: Boolean)

    fun initUtils(context: Context)

    /**
     * 上报自定义错误，注意主线程
     *
     * @param mtError 自定义错误类
     */
    fun postError(mtError: MtError)

    /**
     * 上报捕获异常，注意主线程
     *
     * @param errorSource 错误来源
     */
    fun postCatchedException(tr: Throwable, errorSource: Int = 0)

    /**
     * 添加自定义参数
     *
     * @param key   key
     * @param value value
     */
    fun appendCustomParams(key: String, value: String)

    /**
     * 移除自定义参数
     *
     * @param key   key
     */
    fun removeCustomParams(key: String)

    /**
     * 初始化application
     *
     * @param appInitElapsedTime application启动时间
     */
    fun onApplicationInit(appInitElapsedTime: Long?)

    /**
     * 设置业务自定义扩展参数
     */
    fun setBusinessExtParam(extCol: String?): String?

    /**
     * 设置上报钩子
     */
    fun setCrashHandleCallback(callback: ICrashHandleCallback)

    fun getCrashCustomLog(): ICustomLog
    fun getCrashHandleCallback(): List<ICrashHandleCallback>
    fun closeReport(type: String, isClose: Boolean = true)
}
