/*
 * Memory monitor contract: tagged begin/end trace pairs, one-off traces, forced collection and an
 * enabled check.
 */
package com.renvozo.library.appcia.base.service

interface IMemoryMonitorService {

    fun beginTrace(tag: String, params: Map<String, String>? = null)

    fun endTrace(tag: String)

    fun singleTrace(tag: String, params: Map<String, String>? = null)

    fun forceCollect()

    fun isOpenMemoryMonitor(): Boolean
}
