/*
 * Holds a process-wide request-in-progress flag, volatile so that writes are visible across
 * threads.
 */
package com.renvozo.pay.internal.util

/**
 * 动态运行状态数据管理
 */

object RuntimeInfo {
    @Volatile
    var isRequesting: Boolean = false
}
