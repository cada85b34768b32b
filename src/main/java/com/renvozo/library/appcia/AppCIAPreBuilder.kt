/*
 * Gathers early-start settings for the monitoring library and hands them to a shared director
 * before full setup. Most setters store values in this builder's debug flag or its CrashInitConfig
 * and return the builder for chaining, while the log-level and app-init calls take effect at once.
 * start() then, under AppCIA.lock, creates the shared director if none exists and passes this
 * builder to its preInit, unless that director already reports init.
 */
package com.renvozo.library.appcia

import android.content.Context

import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.AppUtil
import com.renvozo.library.appcia.crash.CrashInitConfig
import com.renvozo.library.appcia.crash.base.IXCrashInitializer
import com.renvozo.library.appcia.director.Director
import com.renvozo.library.appcia.director.IDirector
import com.renvozo.library.appcia.director.SubDirector

/**
 * 预初始化的 BUilder 辅助类，用于补充预初始化不足的模块
 */
class AppCIAPreBuilder (
    private val baseContext: Context?
){

    /**
     * Internal so that the director's preInit, which receives this builder, can read it along with
     * crashInitConfig.
     */
    internal var debug = false
    internal var crashInitConfig = CrashInitConfig()


    /**
     * 设置debug 模式
     * @param debug true 为debug 模式
     */
    fun setDebug(debug: Boolean): AppCIAPreBuilder {
        this.debug = debug
        // Kept in step with the builder's own flag, so both views of debug mode agree.
        crashInitConfig.setDebug(debug)
        return this
    }

    /**
     * Application.onCreate() 初始化时间
     */
    fun onApplicationInit(appInitElapsedTime: Long?): AppCIAPreBuilder {
        // Unlike the stored settings, this goes straight to the crash processor, so it acts even
        // if start() later bails out.
        AppCIA.crashProcessor.onApplicationInit(appInitElapsedTime)
        return this
    }

    /**
     * 设置日志等级
     */
    fun setLogLevel(logLevel: Int): AppCIAPreBuilder {
        AppCIALog.setLogLevel(logLevel)
        return this
    }

    fun setEnableCrashMonitor(enable: Boolean): AppCIAPreBuilder{
        crashInitConfig.setEnableCrashMonitor(enable)
        return this
    }

    fun setEnableJavaCrash(enable: Boolean): AppCIAPreBuilder{
        crashInitConfig.setEnableJavaCrash(enable)
        return this
    }

    fun setEnableNativeCrash(enable: Boolean): AppCIAPreBuilder{
        crashInitConfig.setEnableNativeCrash(enable)
        return this
    }

    fun setEnableAnr(enable: Boolean): AppCIAPreBuilder{
        crashInitConfig.setEnableAnr(enable)
        return this
    }

    fun setXCrashInitializer(crashInitializer: IXCrashInitializer): AppCIAPreBuilder{
        crashInitConfig.setXCrashInitializer(crashInitializer)
        return this
    }

    fun setEnableJavaRethrow(enable: Boolean): AppCIAPreBuilder{
        crashInitConfig.setEnableJavaRethrow(enable)
        return this
    }

    fun setEnableNativeRethrow(enable: Boolean): AppCIAPreBuilder{
        crashInitConfig.setEnableNativeRethrow(enable)
        return this
    }

    fun setEnableAnrRethrow(enable: Boolean): AppCIAPreBuilder{
        crashInitConfig.setEnableAnrRethrow(enable)
        return this
    }

    fun setAnrReportSpanInMS(spanInMS: Int): AppCIAPreBuilder{
        crashInitConfig.setAnrReportSpanInMS(spanInMS)
        return this
    }

    /**
     * 设置现在gwp-asan采集
     *
     * @param enable true 允许
     */
    fun setEnableCollectGwp(enable: Boolean): AppCIAPreBuilder{
        crashInitConfig.setEnableCollectGwp(enable)
        return this
    }

    /**
     * 设置是否在 APP 本进程调用 native dump
     *
     * @param dumpWithAppProcess true 允许
     */
    fun setNativeDumpWithAppProcess(dumpWithAppProcess: Boolean): AppCIAPreBuilder{
        crashInitConfig.setNativeDumpWithAppProcess(dumpWithAppProcess)
        return this
    }

    fun start(){
        // With no context it only logs and returns, leaving AppCIA.director untouched.
        if (baseContext == null) {
            AppCIALog.i1("ca", "pre fail ctx is null")
            return
        }
        // Shares AppCIA's lock so two concurrent starts cannot each create a director and
        // overwrite the other.
        synchronized(AppCIA.lock) {
            var director = AppCIA.director
            if (director == null) {
                // The process check runs once; later starts reuse whichever director was stored.
                director = if (AppUtil.isMainProcess(baseContext)) Director() else SubDirector()
                AppCIA.director = director
            }
            // An already-initialized director skips pre-init, so settings on this builder are not
            // applied through it.
            if (director.isInit()) {
                AppCIALog.i1("ca", "init done,pre not need")
                return
            }
            director.preInit(baseContext, this)
        }
    }

}
