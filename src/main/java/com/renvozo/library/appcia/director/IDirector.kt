/*
 * Declares what a director must implement to start each monitoring service. preInit works from a
 * plain Context and an AppCIAPreBuilder, while init and every other init method take the same
 * Application and AppCIABuilder pair. Beyond startup, it exposes report upload and retrieval, a
 * disk-space refresh, custom key/value parameters and identifier setters.
 */
package com.renvozo.library.appcia.director

import android.app.Application
import android.content.Context
import com.renvozo.library.appcia.AppCIABuilder
import com.renvozo.library.appcia.AppCIAPreBuilder
import org.json.JSONObject

/**
 * 服务启动谱指挥家
 *
 */
interface IDirector {

    fun preInit(context: Context, builder: AppCIAPreBuilder)

    fun init(application: Application, builder: AppCIABuilder)

    fun initCrashUpload(application: Application, builder: AppCIABuilder)

    fun initNetMonitor(application: Application, builder: AppCIABuilder)

    fun initPageService(application: Application, builder: AppCIABuilder)

    fun initAppLaunch(application: Application, builder: AppCIABuilder)

    fun initSlowMethod(application: Application, builder: AppCIABuilder)

    fun initMemoryMonitor(application: Application, builder: AppCIABuilder)

    fun initDiskSpace(application: Application, builder: AppCIABuilder)

    fun refreshDiskSpace()

    fun initCPUService(application: Application, builder: AppCIABuilder)

    fun initIOService(application: Application, builder: AppCIABuilder)

    fun uploadReport()

    /**
     * Reports come back keyed by String, each value a JSONObject, in a map the caller may modify.
     */
    fun getCurrentReports(): MutableMap<String, JSONObject>

    fun appendCustomParams(key: String, value: String)

    @Deprecated("will get from datafinder")
    fun setGid(gid: String?)
    fun setExtendThreadId(threadId: Long)
    /**
     * gid, uid and channel all accept null.
     */
    fun setUid(uid: String?)
    fun setChannel(channel: String?)
    fun isInit(): Boolean
}
