package com.renvozo.library.appcia.crash.base

import android.content.Context
import xcrash.ICrashCallback
import xcrash.XCrash

/**
 * 用于初始化xCrash
 */
interface IXCrashInitializer {

    /**
     * 初始化xCrash
     * @param context context
     * @param defaultParams 参数
     * @param callback 回调
     */
    fun init(
        context: Context?,
        defaultParams: XCrash.InitParameters?,
        callback: ICrashCallback?
    )

}
