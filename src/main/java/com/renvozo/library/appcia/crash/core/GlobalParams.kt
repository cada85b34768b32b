/*
 * Holds process-wide crash settings as mutable properties of one object, read and written directly
 * by other code with no locking; only dataExtCol is marked volatile. crashJavaForbidAfterANR
 * starts from the 60000 ms constant.
 */
package com.renvozo.library.appcia.crash.core

import android.app.Application

object GlobalParams {

    var application: Application? = null

    @JvmStatic
    val DEFAULT_CRASH_JAVA_FORBID_AFTER_ANR: Int = 60 * 1000
    @JvmStatic
    val DEFAULT_ANR_REPORT_SPAN_IN_MS: Int = 30 * 1000

    /** 是否开启调试模式 */
    var debug: Boolean = true

    var isReady: Boolean = false

    var enableCustomError = true

    /** 是否收集耗时方法及其调用栈 */
    var enableCollectSlowMethodTree = true

    var enableSubProcessUpload = true

    var crashJavaForbidAfterANR = DEFAULT_CRASH_JAVA_FORBID_AFTER_ANR

    @Volatile
    var dataExtCol: String? = null

    //crash hprof 相关
    /** 开启裁剪hprof */
    var enableCropHprof = false

    /** 生成crash hprof */
    var enableDumpCropHprof: Boolean = false

    /** 完整hprof  */
    var enableDumpFullHprof = true

    var isAutoDeleteTombstone = true
    var isEnableCrashReReport = true
    var enableUploadTombInReReport = true
    var crashErrorLinkNum = 5
    var crashPostErrorTime = (10 * 1000).toLong()
    var isEnableCrashReReportStatics = false
    var enableUploadAnrOomInfo = false
    var enableUploadCrashOomInfo = false
    var enableUploadCustomOomInfo = false

    /** 是否在WiFi下强制上传 crash,anr hprof  */
    var isUploadHprofForceInWifi = false

    var enableCustomErrorUploadOfLogcat = false

    var enableThreadJoinWhenUpload = false

    var looperOtherInfoSw = false

    /**
     * True only once a non-null Application has been set.
     */
    fun isValidContext() = application != null
}
