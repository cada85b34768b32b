/*
 * A generic listener for a request's outcome. Every method has a default, so an implementer
 * overrides only what it needs. The two flags let it choose the thread for each callback.
 */
package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.bean.ErrorData

/**
 * 网络请求回调
 */
interface OnSubRequestResultCallback<T> {

    /**
     * 请求成功回调
     */
    fun onSubRequestSuccess(request: T) {}

    /**
     * 请求失败回调
     *
     * @param error       错误码
     */
    fun onSubRequestFailed(error: ErrorData) {}

    /**
     * 成功回调是否执行在UI线程
     */
    fun isPostSuccessOnUI(): Boolean {
        // Defaults to true. Override to false to ask for the callback off the UI thread.
        return true
    }

    /**
     * 失败回调是否执行在UI线程
     */
    fun isPostFailureOnUI(): Boolean {
        return true
    }
}
