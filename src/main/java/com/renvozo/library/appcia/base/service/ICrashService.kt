/*
 * Offers looper message dumps, optionally formatted, and ANR notification. setAnrCallback returns
 * the service so calls can be chained.
 */
package com.renvozo.library.appcia.base.service

/**
 * 崩溃模块对其他模块提供的服务
 */
interface ICrashService {

    interface AnrCallback {
        fun onAnr(logId: String)
    }

    fun getLooperMessage(isNeedFormatMsg: Boolean): List<String>

    fun setAnrCallback(callback: AnrCallback): ICrashService

    fun notifyAnr(logId: String)
}
