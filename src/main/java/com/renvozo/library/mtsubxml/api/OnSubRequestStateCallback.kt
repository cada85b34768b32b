/*
 * A listener for a request's lifecycle. The start and complete hooks do nothing by default, and
 * both thread flags default to true, so overriding any of them is optional.
 */
package com.renvozo.library.mtsubxml.api

/**
 * 网络请求状态回调
 */
interface OnSubRequestStateCallback {

    /**
     * 请求开始
     */
    fun onSubRequestStart() {}

    /**
     * 请求完成
     */
    fun onSubRequestComplete() {}

    /**
     * 开始回调是否执行在UI线程
     */
    fun isPostStartOnUI(): Boolean {
        return true
    }

    /**
     * 完成回调是否执行在UI线程
     */
    fun isPostCompleteOnUI(): Boolean {
        return true
    }
}
