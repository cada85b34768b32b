/*
 * Tagged log calls at five levels, an error call that takes a throwable, and a byte size set for
 * the log cache.
 */
package com.renvozo.library.appcia.crash.base

/**
 * 崩溃时一同上报的自定义日志
 */
interface ICustomLog {

    fun v(tag: String?, msg: String?)

    fun d(tag: String?, msg: String?)

    fun i(tag: String?, msg: String?)

    fun w(tag: String?, msg: String?)

    fun e(tag: String?, msg: String?)

    fun e(tag: String?, throwable: Throwable?)

    fun setCache(byteSize: Int)
}
