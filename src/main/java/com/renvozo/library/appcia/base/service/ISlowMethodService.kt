/*
 * Receives a launch-collection-finished signal and returns the collected method info as one
 * string.
 */
package com.renvozo.library.appcia.base.service

/**
 * 慢方法服务
 */
interface ISlowMethodService {

    fun onLaunchCollectFinish()

    fun getMethodInfo(): String
}
