package com.renvozo.library.appcia.trace

import com.renvozo.library.appcia.trace.config.TraceGlobalData

/**
 * @description Trace配置类
 */
class TraceInitConfig {

    /**
     * 是否开启trace
     */
    var traceSwitch = TraceGlobalData.traceSwitch

    /**
     * trace 抽样率
     */
    var traceReportSampleRate: Int? = TraceGlobalData.traceReportSampleRate

    /**
     * trace 数据最大上报个数
     */
    var traceReportDataMaxNum: Int? = TraceGlobalData.traceReportDataMaxNum

    /**
     * trace 堆栈数据buffer
     */
    var traceBufferSize: Int? = 300000

    /**
     * trace 抓取耗时大于ANR阈值堆栈
     */
    var traceAnrTime: Int? = TraceGlobalData.traceAnrTime

    /**
     * trace 抓取耗时在 ANR 阈值和这个值之间的堆栈
     */
    var traceReleaseAnrTime: Int? = TraceGlobalData.traceReleaseAnrTime

    /**
     * 扩展线程 ID
     */
    var extendThreadId: Long = TraceGlobalData.extendThreadId

    /**
     * 记录方法最小耗时
     */
    var traceRecordMethodMinTime: Int? = TraceGlobalData.traceRecordMethodMinTime

    /**需要采样数据的线程名字集合
     */
    var threadNamesList: ArrayList<String> = arrayListOf()

    /**是否需要采集其他线程的状态上报**/
    var isUploadAllThreadInfo: Boolean? = TraceGlobalData.isUploadAllThreadInfo

    /**
     * 慢函数采样开关
     * */
    var threadSampleSwitch: Boolean? = TraceGlobalData.switchThreadSampling

    /**
     * 慢函数采样率
     * */
    var supposeStackSampleRate: Int? = TraceGlobalData.supposeStackSampleRate

    /**
     * 慢函数方法栈开关
     * */
    var slowMethodThreadStackSW: Boolean = TraceGlobalData.threadStackSW
}
