/*
 * Exposes one query that tells callers whether CPU monitoring is switched on.
 */
package com.renvozo.library.appcia.base.service

/**
 * CPU 监控服务
 */
interface ICPUService {

    fun isOpenCPUMonitor(): Boolean
}
