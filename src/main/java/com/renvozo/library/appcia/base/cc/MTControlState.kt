/*
 * Resolves monitoring settings by combining a cloud-delivered JSON configuration with local
 * defaults passed in by each caller. updateControlConfig parses the JSON into an MTControlBean,
 * and every getter reads that bean at call time, so results change as soon as a new config is
 * applied. Most getters go through one of the private compare helpers. A module's global switch
 * must equal 1 before its cloud value is used, and a cloud value of -100 or an unrecognised switch
 * value hands the decision back to the caller's local value. Some getters also record the resolved
 * value as a string in a map that dumpConfig exposes, and the gid whitelist is parsed lazily and
 * cached until the next config update.
 */
package com.renvozo.library.appcia.base.cc

import com.renvozo.library.appcia.base.utils.GsonHelper

class MTControlState {

    /**
     * Holds a default bean until updateControlConfig runs, so before then every getter resolves
     * from MTControlBean's own defaults.
     */
    private var controlConfig: MTControlBean = MTControlBean()
    /**
     * Filled only by getters that call saveConfig, keyed by the same name as the bean field.
     * updateControlConfig does not clear it, so an entry keeps its last recorded value until its
     * getter runs again.
     */
    private val currentConfig = HashMap<String, String>(24)

    /**
     * Cached split of f_gnum. It is filled on first use and is reset by updateControlConfig.
     */
    private var mGidWhiteList: List<String>? = null

    /**
     * Expects a JSON string. When GsonHelper yields null, the bean falls back to a default
     * MTControlBean rather than keeping the previous config.
     */
    fun updateControlConfig(config: String) {
        controlConfig = GsonHelper.toClass<MTControlBean>(config, MTControlBean::class.java)
                ?: MTControlBean()
        // Dropping the cache makes the next whitelist query re-split the new f_gnum instead of
        // reusing the old gids.
        mGidWhiteList = null
    }

    /**
     * Gated variant: the cloud value wins only when globalSw is 1 and cloudValue is not -100;
     * otherwise localValue is returned unchanged, including null. For example, globalSw 1, cloud
     * 30, local 10 gives 30; globalSw 0, cloud 30 gives 10; globalSw 1, cloud -100 gives 10. When
     * localValue is non-null, the result is never null.
     */
    private fun compareValue(globalSw: Int, cloudValue: Int, localValue: Int?): Int? {
        return if (globalSw == 1) {
            if (cloudValue != -100) {
                cloudValue
            } else {
                localValue
            }
        } else {
            localValue
        }
    }

    /**
     * Ungated variant for settings with no module switch: any cloud value other than -100
     * overrides the local one.
     */
    private fun compareValue(cloudValue: Int, localValue: Int?): Int? {
        return if (cloudValue != -100) {
            cloudValue
        } else {
            localValue
        }
    }

    /**
     * Same rule as the gated Int variant, applied to Long fields and compared against -100L.
     */
    private fun compareValue(globalSw: Int, cloudValue: Long, localValue: Long?): Long? {
        return if (globalSw == 1) {
            if (cloudValue != -100L) {
                cloudValue
            } else {
                localValue
            }
        } else {
            localValue
        }
    }

    /**
     * Uses Kotlin's Any?.toString, so a null value is stored as the text "null" and a list is
     * stored in its toString form.
     */
    private fun saveConfig(name: String, value: Any?) {
        currentConfig[name] = value.toString()
    }

    fun dumpConfig(): Map<String, String> {
        // Returns the backing map itself, so values recorded by later getter calls also appear in
        // a map the caller already holds.
        return currentConfig
    }

    //读取内存相关配置
    //内存采集开关
    fun memorySw(localSw: Boolean): Boolean {
        // Only cloud values 0 and 1 override; any other memory_sw value returns localSw. The
        // memory value getters below use the cloud value only when memory_sw is exactly 1.
        return compareSw(controlConfig.memory_sw, localSw)
    }

    //内存轮询周期
    fun memoryPollingCycle(localValue: Int): Int {
        // With memory_sw 1 and memory_polling_cycle 60, a local value of 30 gives 60; with
        // memory_sw 0 it gives 30.
        return compareValue(controlConfig.memory_sw, controlConfig.memory_polling_cycle, localValue)
                ?: localValue
    }

    //内存采样率
    fun memorySampleRate(localValue: Int): Int {
        return compareValue(controlConfig.memory_sw, controlConfig.memory_sample_rate, localValue)
                ?: localValue
    }

    //内存峰值采集开关
    fun memoryPeakSw(localPKSw: Boolean): Boolean {
        // Uses the strict three-argument compareSw: with memory_sw 1, any mem_peak_sw other than
        // -100 is taken, and only the value 1 means on, so 2 turns the peak switch off.
        return compareSw(controlConfig.memory_sw, controlConfig.mem_peak_sw, localPKSw)
    }

    //内存峰值采集时间间隔
    fun memoryPeakTimeInterval(localTimeInterVal: Int): Int {
        return compareValue(controlConfig.memory_sw, controlConfig.mem_peak_time_interval, localTimeInterVal)
                ?: localTimeInterVal
    }

    //内存峰值采集缓存数
    fun memoryPeakCacheNum(cacheNum: Int): Int {
        return compareValue(controlConfig.memory_sw, controlConfig.mem_peak_cache_num, cacheNum)
                ?: cacheNum
    }

    //内存峰值阈值
    fun memoryPeakThreshold(thresholdVal: Int): Int {
        return compareValue(controlConfig.memory_sw, controlConfig.mem_peak_threshold, thresholdVal)
                ?: thresholdVal
    }

    //ANR采集OOM信息开关
    fun anrOomInfoSW(localSw: Boolean): Boolean {
        // Sub-switch resolved by compareSubSw under crash_sw, so the cloud can force it on or off
        // only with the values 1 or 0.
        return compareSubSw(controlConfig.crash_sw, controlConfig.anr_oom_info_sw, localSw)
    }

    //读取自定义错误相关配置
    //自定义错误采集OOM信息开关
    fun customErrorOomInfoSW(localSw: Boolean): Boolean {
        return compareSubSw(controlConfig.crash_sw, controlConfig.custom_error_oom_info_sw, localSw)
    }

    //读取CPU相关配置
    //CPU采集开关
    fun cpuSW(localSw: Boolean): Boolean {
        // Ungated: cpu_sw 0 or 1 decides directly and any other value keeps localSw; the resolved
        // Boolean is recorded under "cpu_sw".
        return compareSw(controlConfig.cpu_sw, localSw)
                .also {
                    saveConfig("cpu_sw", it)
                }
    }

    //线程维度CPU占用率阈值
    fun cpuUsedThread(localUsed: Int): Int? {
        // CPU values follow cpu_sw through the gated compareValue. Whatever is returned gets
        // recorded, so a local fallback is recorded too.
        return compareValue(controlConfig.cpu_sw, controlConfig.cpu_used_thr, localUsed)
                .also {
                    saveConfig("cpu_used_thr", it)
                }
    }

    //进程维度CPU占用率阈值
    fun cpuUsedProcess(localUsed: Int): Int? {
        return compareValue(controlConfig.cpu_sw, controlConfig.cpu_used_pro, localUsed)
                .also {
                    saveConfig("cpu_used_pro", it)
                }
    }

    //记录TOP线程数
    fun cpuTopThread(localTopThread: Int): Int? {
        return compareValue(controlConfig.cpu_sw, controlConfig.cpu_top_thread, localTopThread)
                .also {
                    saveConfig("cpu_top_thread", it)
                }
    }

    //CPU堆栈开关
    fun cpuStackSw(localSw: Int): Int? {
        // Returns the resolved numeric value rather than a Boolean, so callers interpret the
        // number themselves.
        return compareValue(controlConfig.cpu_sw, controlConfig.cpu_stack_sw, localSw)
                .also {
                    saveConfig("cpu_stack_sw", it)
                }
    }

    //CPU采样阈值
    fun cpuSampThreshold(localThreshold: Int): Int? {
        return compareValue(controlConfig.cpu_sw, controlConfig.cpu_samp_thr, localThreshold)
                .also {
                    saveConfig("cpu_samp_thr", it)
                }
    }

    //Crash总开关
    fun crashSW(localSw: Boolean): Boolean {
        return compareSw(controlConfig.crash_sw, localSw)
                .also {
                    saveConfig("crash_sw", it)
                }
    }

    //Java Crash错误采集开关
    fun crashJavaSW(localSw: Boolean): Boolean {
        // These crash switches use the strict compareSw, unlike the compareSubSw getters further
        // down: with crash_sw 1, a cloud value such as 2 yields false here but localSw there.
        return compareSw(controlConfig.crash_sw, controlConfig.crash_java_sw, localSw)
    }

    //Native Crash错误采集开关
    fun crashNativeSW(localSw: Boolean): Boolean {
        return compareSw(controlConfig.crash_sw, controlConfig.crash_native_sw, localSw)
    }

    //ANR采集开关
    fun anrSW(localSw: Boolean): Boolean {
        return compareSw(controlConfig.crash_sw, controlConfig.crash_anr_sw, localSw)
    }

    fun crashGrayDeviceFilter(localSw: Boolean): Boolean{
        return compareSw(controlConfig.crash_sw, controlConfig.crash_gray_device_filter,localSw)
    }

    //单个looper消息最大采集数
    fun looperMaxMsg(localValue: Int): Int {
        // Looper settings are gated by crash_sw rather than by a looper-specific switch, so any
        // crash_sw other than 1 reverts every looper value to the local one.
        return compareValue(controlConfig.crash_sw, controlConfig.looper_max_msg, localValue)
                ?: localValue
    }

    //消息最短执行时间
    fun looperMsgThreshold(localValue: Int): Int {
        return compareValue(controlConfig.crash_sw, controlConfig.looper_msg_threshold, localValue)
                ?: localValue
    }

    //低端机采样率
    fun looperLowDeviceRate(localValue: Int): Int {
        return compareValue(controlConfig.crash_sw, controlConfig.looper_low_device_rate, localValue)
                ?: localValue
    }

    //空闲时长
    fun looperIdleInternal(localValue: Int): Int {
        return compareValue(controlConfig.crash_sw, controlConfig.looper_idle_internal, localValue)
                ?: localValue
    }

    //系统消息最短执行时间
    fun looperSystemMsgThreshold(localValue: Int): Int {
        return compareValue(controlConfig.crash_sw, controlConfig.looper_system_msg_threshold, localValue)
                ?: localValue
    }

    //空闲时普通消息最短执行时间
    fun looperNormalMsgInIdleThreshold(localValue: Int): Int {
        return compareValue(controlConfig.crash_sw, controlConfig.looper_normal_msg_in_idle_threshold, localValue)
                ?: localValue
    }

    //单个消息堆栈数量
    fun looperStackMaxNum(localValue: Int): Int {
        return compareValue(controlConfig.crash_sw, controlConfig.looper_stack_max_num, localValue)
                ?: localValue
    }

    //其他信息数据开关
    fun looperOtherInfoSw(localValue: Boolean): Boolean {
        // Strict compareSw again: with crash_sw 1, only looper_other_info_sw 1 turns this on, and
        // -100 keeps localValue.
        return compareSw(controlConfig.crash_sw, controlConfig.looper_other_info_sw, localValue)
    }

    //自定义错误收集开关
    fun customErrorSw(localSw: Boolean): Boolean {
        return compareSw(controlConfig.custom_error_sw, localSw)
                .also {
                    saveConfig("custom_error_sw", it)
                }
    }

    //看门狗开关
    fun watchDogSw(localSw: Boolean): Boolean {
        return compareSw(controlConfig.watch_dog_sw, localSw)
    }

    //低端机开关
    fun lowDeviceSw(localSw: Boolean): Boolean {
        return compareSw(controlConfig.low_device_sw,localSw)
    }
    //Java Crash发生ANR后多久不上报
    fun crashJavaForbidAfterANR(localValue: Int): Int {
        // Gated by crash_sw and not recorded in dumpConfig.
        return compareValue(controlConfig.crash_sw, controlConfig.crash_java_f_anr, localValue)
                ?: localValue
    }

    //Dump堆栈的间隔时间
    fun dumpStackInternal(localValue: Int): Int {
        // No gate: dump_stack_internal overrides the local value whenever it is not -100, whatever
        // crash_sw holds.
        return compareValue(controlConfig.dump_stack_internal, localValue) ?: localValue
    }

    //启动速度，是否开启
    fun launchSW(localSw: Boolean): Boolean {
        return compareSw(controlConfig.launch_sw, localSw)
                .also {
                    saveConfig("launch_sw", it)
                }
    }

    //热启动间隔
    fun appHotStartInternal(localSw: Int): Int {
        // Ungated. Because localSw is a non-null Int, the helper returns either the cloud value or
        // localSw, so the non-null assertion cannot fail here.
        return compareValue(controlConfig.app_hot_start_internal, localSw)!!
    }

    //慢方法开关
    fun slowMethodSW(localSw: Boolean): Boolean {
        return compareSw(controlConfig.slow_method_sw, localSw)
                .also {
                    saveConfig("slow_method_sw", it)
                }
    }

    //慢方法线程采样开关
    fun slowMethodThreadSamplingSW(localSw: Boolean): Boolean {
        // Slow-method sub-switches use compareSubSw under slow_method_sw: with slow_method_sw 1,
        // values 1 and 0 force the switch, and any other value such as -100 keeps localSw.
        return compareSubSw(controlConfig.slow_method_sw, controlConfig.slow_method_thread_sampling_sw, localSw)
                .also {
                    saveConfig("slow_method_thread_sampling_sw", it)
                }
    }

    //上传子线程所有堆栈日志
    fun slowMethodUploadAllThread(localSw: Boolean): Boolean {
        return compareSubSw(controlConfig.slow_method_sw, controlConfig.slow_method_upload_all_thread, localSw)
                .also {
                    saveConfig("slow_method_upload_all_thread", it)
                }
    }

    //慢方法采样率
    fun slowMethodSampleRate(localValue: Int?): Int? {
        // The local value may be null here; if the cloud does not override it, the result is null
        // and "null" is recorded.
        return compareValue(controlConfig.slow_method_sw, controlConfig.slow_method_sample_rate, localValue)
                .also {
                    saveConfig("slow_method_sample_rate", it)
                }
    }

    //慢方法阈值
    fun slowMethodThreshold(localValue: Int?): Int? {
        return compareValue(controlConfig.slow_method_sw, controlConfig.slow_method_threshold, localValue)
                .also {
                    saveConfig("slow_method_threshold", it)
                }
    }

    //慢方法最大阈值
    fun slowMethodMaxThreshold(localValue: Int?): Int? {
        return compareValue(controlConfig.slow_method_sw, controlConfig.slow_method_max_threshold, localValue)
                .also {
                    saveConfig("slow_method_max_threshold", it)
                }
    }

    //线程堆栈开关
    fun slowMethodThreadStackSW(localSw: Boolean): Boolean {
        return compareSubSw(controlConfig.slow_method_sw, controlConfig.slow_method_thread_stack_sw, localSw)
                .also {
                    saveConfig("slow_method_thread_stack_sw", it)
                }
    }

    //CPU时间开关
    @Deprecated("removed at 4.5.0")
    fun slowMethodCpuTimeSW(localSw: Boolean): Boolean {
        return compareSubSw(controlConfig.slow_method_sw, controlConfig.slow_method_cpu_time_sw, localSw)
                .also {
                    saveConfig("slow_method_cpu_time_sw", it)
                }
    }

    //开启looper执行消息堆栈
    fun slowMethodLooperSW(localSw: Boolean): Boolean {
        return compareSubSw(controlConfig.slow_method_sw, controlConfig.slow_method_looper_sw, localSw)
    }

    //其他信息数据开关
    fun slowMethodLooperOtherInfoSW(localSw: Boolean): Boolean {
        return compareSubSw(controlConfig.slow_method_sw, controlConfig.slow_method_looper_other_info_sw, localSw)
    }

    //打印指定线程堆栈（名称数组）
    fun slowMethodThreadWhiteList(localWhiteList: ArrayList<String>): ArrayList<String> {
        // When slow_method_sw is not 1, the local list is returned without being recorded.
        if (controlConfig.slow_method_sw != 1) {
            return localWhiteList
        }
        var result = localWhiteList
        val whiteList = controlConfig.slow_method_thread_whiteList
        // Any non-null cloud list replaces the local one, even an empty list. dskAptCa instead
        // keeps the local list when the cloud list is empty.
        if (whiteList != null) {
            result = whiteList
        }
        saveConfig("slow_method_thread_whiteList", result)
        return result
    }

    //手机存储信息开关
    fun discSpaceSW(localSw: Boolean): Boolean {
        return compareSw(controlConfig.diskspace_sw, localSw)
                .also {
                    saveConfig("diskspace_sw", it)
                }
    }

    //存储采样率
    fun diskSpaceSampleRate(localValue: Int): Int {
        return compareValue(controlConfig.diskspace_sw, controlConfig.diskspace_sample_rate, localValue)
                ?: localValue
    }

    //磁盘存储等级
    fun discSpaceFilePath(localFilePath: Int): Int? {
        // Resolves the integer dl_level under diskspace_sw and records it under "dl_level".
        return compareValue(controlConfig.diskspace_sw, controlConfig.dl_level, localFilePath)
                .also {
                    saveConfig("dl_level", it)
                }
    }

    //磁盘采集间隔时间
    fun discSpaceInterval(localInterval: Int): Int? {
        return compareValue(controlConfig.diskspace_sw, controlConfig.dl_time_interval, localInterval)
                .also {
                    saveConfig("dl_time_interval", it)
                }
    }

    //最大容量阈值
    fun discSpaceMaxDls(localMaxDls: Long): Long? {
        // Long fields go through the Long overload, so -100L is the value that falls back to
        // localMaxDls.
        return compareValue(controlConfig.diskspace_sw, controlConfig.max_dls, localMaxDls)
                .also {
                    saveConfig("max_dls", it)
                }
    }

    //最小容量阈值
    fun discSpaceMinDls(localMinDls: Long): Long? {
        return compareValue(controlConfig.diskspace_sw, controlConfig.min_dls, localMinDls)
                .also {
                    saveConfig("min_dls", it)
                }
    }

    //gid白名单
    fun isGidWhiteListEmpty(): Boolean {
        val fGnum = controlConfig.f_gnum
        // f_gnum is read fresh on each call, so a null or empty value reports an empty list even
        // if gids were cached earlier.
        if (fGnum.isNullOrEmpty()) {
            return true
        }
        // Parsing happens only while the cache is null or empty. After that, the parsed list
        // is reused until updateControlConfig resets it.
        if (mGidWhiteList.isNullOrEmpty()) {
            // Spaces are removed before splitting on commas, so "101, 102" becomes ["101", "102"].
            // split always returns at least one element, so once f_gnum is non-empty the cached
            // list is non-empty and this method returns false.
            val replace = fGnum.replace(" ", "")
            mGidWhiteList = replace.split(",")
        }
        val gidsNotNull = mGidWhiteList.isNullOrEmpty().not()
        return !gidsNotNull
    }

    fun isInGidWhiteList(gid: String?): Boolean {
        // A null or empty gid never matches.
        if (gid.isNullOrEmpty()) {
            return false
        }
        // Must run before mGidWhiteList is read, because it is what fills the cache after a config
        // update.
        if (isGidWhiteListEmpty()) {
            return false
        }
        var isGidExist: String? = null
        // Exact, case-sensitive comparison against entries whose spaces were stripped; the gid
        // itself is not trimmed, so " 101" does not match "101". return@forEach only moves on to
        // the next entry, and the result depends only on whether some entry matched.
        mGidWhiteList?.forEach { whiteGid ->
            if (whiteGid == gid) {
                isGidExist = whiteGid
                return@forEach
            }
        }
        return isGidExist != null
    }

    /**
     * 自定义的堆栈dump 所用，此配置不受全局配置的影响
     */
    fun customDumpStackSw(localSw: Boolean): Boolean {
        return compareSw(controlConfig.custom_dump_stack_sw, localSw)
    }

    //磁盘应用占用信息周平均阈值检测开关
    fun dskAptSw(localSw: Boolean): Boolean {
        // dsk_apt_sw gates dskAptNum, dskAptTh and dskAptCa, while dskNum, dskTh and dskDp are
        // gated by diskspace_sw.
        return compareSw(controlConfig.dsk_apt_sw, localSw)
                .also {
                    saveConfig("dsk_apt_sw", it)
                }
    }

    //磁盘应用占用信息周平均阈值检测 阈值条数
    fun dskAptNum(localValue: Int?): Int? {
        return compareValue(controlConfig.dsk_apt_sw, controlConfig.dsk_apt_num, localValue)
                .also {
                    saveConfig("dsk_apt_num", it)
                }
    }

    //磁盘应用占用信息周平均阈值检测 阈值
    fun dskAptTh(localThreshold: Long): Long? {
        return compareValue(controlConfig.dsk_apt_sw, controlConfig.dsk_apt_th, localThreshold)
                .also {
                    saveConfig("dsk_apt_th", it)
                }
    }

    //磁盘应用占用信息采集列表
    fun dskAptCa(localFileList: List<String>): List<String> {
        if (controlConfig.dsk_apt_sw != 1) {
            return localFileList
        }
        var result = localFileList
        val dsk_apt_ca = controlConfig.dsk_apt_ca
        // A null or empty cloud list keeps the local list; only a non-empty one replaces it.
        if (!dsk_apt_ca.isNullOrEmpty()) {
            result = dsk_apt_ca
        }
        saveConfig("dsk_apt_ca", result)
        return result
    }

    //子进程crash是否上报
    fun crashSubProcessUploadSw(localSw: Boolean): Boolean {
        // With crash_sw 1, crash_subProcess_upload_sw 0 disables upload regardless of localSw, and
        // values other than 0 or 1 defer to localSw.
        return compareSubSw(controlConfig.crash_sw, controlConfig.crash_subProcess_upload_sw, localSw)
    }

    //磁盘占用周平均检测，记录数
    fun dskNum(localValue: Int?): Int? {
        return compareValue(controlConfig.diskspace_sw, controlConfig.dsk_num, localValue)
                .also {
                    saveConfig("dsk_num", it)
                }
    }

    //磁盘占用周平均检测，阈值
    fun dskTh(localThreshold: Long): Long? {
        return compareValue(controlConfig.diskspace_sw, controlConfig.dsk_th, localThreshold)
                .also {
                    saveConfig("dsk_th", it)
                }
    }

    //磁盘占用检测深度
    fun dskDp(localDepth: Int): Int? {
        return compareValue(controlConfig.diskspace_sw, controlConfig.dsk_dp, localDepth)
                .also {
                    saveConfig("dsk_dp", it)
                }
    }

    //Native泄露信息上报开关
    fun crashNativeLeakSw(localSw: Boolean): Boolean {
        return compareSubSw(controlConfig.crash_sw, controlConfig.crash_native_leak_sw, localSw)
    }

    //Native Crash tombstone信息上报开关
    fun crashUploadTombSw(localSw: Boolean): Boolean {
        return compareSubSw(controlConfig.crash_sw, controlConfig.crash_upload_tomb_sw, localSw)
    }

    //Java Crash Java泄露信息数据上报开关
    fun crashJavaLeakSw(localSw: Boolean): Boolean {
        return compareSubSw(controlConfig.crash_sw, controlConfig.crash_java_leak_sw, localSw)
    }

    //Java Crash Dump裁剪hprof数据上报开关
    fun crashDumpCropHprofSw(localSw: Boolean): Boolean {
        // Gated by crash_java_leak_sw instead of crash_sw, so the hprof switches follow the cloud
        // leak switch. With crash_java_leak_sw 1 and crash_dump_crop_hprof_sw 0, the result is
        // false whatever localSw is.
        return compareSubSw(controlConfig.crash_java_leak_sw, controlConfig.crash_dump_crop_hprof_sw, localSw)
    }

    //Java Crash 裁剪hprof数据上报开关
    fun crashCropHprofSw(localSw: Boolean): Boolean {
        return compareSubSw(controlConfig.crash_java_leak_sw, controlConfig.crash_crop_hprof_sw, localSw)
    }

    //Java Crash dump完整hprof开关
    fun crashDumpFullHprofSw(localSw: Boolean): Boolean {
        return compareSubSw(controlConfig.crash_java_leak_sw, controlConfig.crash_dump_full_hprof_sw, localSw)
    }

    //Crash回捞上报开关
    fun crashReReportSw(localSw: Boolean): Boolean {
        return compareSubSw(controlConfig.crash_sw, controlConfig.crash_rereport_sw, localSw)
    }

    //Crash回捞上报统计信息开关
    fun crashReReportStaticsSw(localSw: Boolean): Boolean {
        return compareSubSw(controlConfig.crash_sw, controlConfig.crash_rereport_statics_sw, localSw)
    }

    //Crash采集OOM信息开关
    fun crashOomInfoSW(localSw: Boolean): Boolean {
        return compareSubSw(controlConfig.crash_sw, controlConfig.crash_oom_info_sw, localSw)
    }

    //关联错误日志数量限制
    fun crashErrorLinkNum(localLinkNum: Int): Int? {
        // Gated by crash_sw and, unlike the CPU and disk values, not recorded in dumpConfig.
        return compareValue(controlConfig.crash_sw, controlConfig.crash_error_link_num, localLinkNum)
    }

    //crash后错误上报的时间
    fun crashPostErrorTime(localTime: Long): Long? {
        return compareValue(controlConfig.crash_sw, controlConfig.crash_post_error_time, localTime)
    }

    /**
     * 线程堆栈IO 轮询
     * io_sw [1:采集数据,0:不采集数据]
     * io_switch_threshold [轮询阈值]
     * io_threads_interval [轮询时间间隔]
     */
    //线程堆栈IO 轮询开关
    fun ioSW(localSw: Boolean): Boolean {
        // io_sw is resolved ungated here and also gates the three IO values that follow, each
        // recorded under its field name.
        return compareSw(controlConfig.io_sw, localSw)
                .also {
                    saveConfig("io_sw", it)
                }
    }

    // 线程堆栈IO 轮询，轮询阈值
    fun ioSwitchThreshold(localThreshold: Int): Int? {
        return compareValue(controlConfig.io_sw, controlConfig.io_switch_threshold, localThreshold)
                .also {
                    saveConfig("io_switch_threshold", it)
                }
    }

    //线程堆栈IO 轮询，轮询间隔阈值
    fun ioThreadsInterval(localInterval: Long): Long? {
        return compareValue(controlConfig.io_sw, controlConfig.io_threads_interval, localInterval)
                .also {
                    saveConfig("io_threads_interval", it)
                }
    }

    //IO sutime开关
    fun ioSutimeEnable(localSw: Int): Int? {
        return compareValue(controlConfig.io_sw, controlConfig.io_sutime_enable, localSw)
                .also {
                    saveConfig("io_sutime_enable", it)
                }
    }

    //页面信息开关
    fun pageInfoSW(localSw: Boolean): Boolean {
        // pageinfo_sw likewise gates page_samp_thr, which is resolved through the gated
        // compareValue.
        return compareSw(controlConfig.pageinfo_sw, localSw)
                .also {
                    saveConfig("pageinfo_sw", it)
                }
    }

    //页面信息采样阈值
    fun pageSampThreshold(localSw: Int): Int? {
        return compareValue(controlConfig.pageinfo_sw, controlConfig.page_samp_thr, localSw)
                .also {
                    saveConfig("page_samp_thr", it)
                }
    }

    /**
     * Resolves a child switch under a parent: only when globalSw is 1 can cloudSw force the
     * result, 1 to true and 0 to false. Every other cloudSw, and any globalSw other than 1,
     * returns localSw; for example, globalSw 1, cloudSw 2, localSw true gives true.
     */
    private fun compareSubSw(globalSw: Int, cloudSw: Int, localSw: Boolean): Boolean {
        return if (globalSw == 1) {
            if (cloudSw == 1) {
                true
            } else if (cloudSw == 0) {
                false
            } else {
                localSw
            }
        } else {
            localSw
        }
    }

    private fun compareSw(globalSw: Int, cloudSw: Int, localSw: Boolean): Boolean {
        // Stricter than compareSubSw: once globalSw is 1 and cloudSw is not -100, the result is
        // cloudSw == 1, so globalSw 1, cloudSw 2, localSw true gives false.
        return if (globalSw != 1 || cloudSw == -100) {
            localSw
        } else {
            cloudSw == 1
        }
    }

    private fun compareSw(cloudSw: Int, localSw: Boolean): Boolean {
        // Top-level switch with no parent: 0 and 1 decide, and any other value, including -100,
        // returns localSw.
        return when (cloudSw) {
            0 -> false
            1 -> true
            else -> localSw
        }
    }

    @Deprecated("deleted")
    fun memoryPeakDeviceLevel(deviceLevelVal: Int): Int {
        // Ignores deviceLevelVal and always returns 0 without reading the config.
        return 0
    }
}
