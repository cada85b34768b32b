/*
 * Contract for a debug-screen entry: string and drawable resource ids for its cell, plus an
 * app-init hook that does nothing by default and a tap hook whose default false keeps the screen
 * open.
 */
package com.renvozo.wearwow.ui.debug.kit

import android.app.Activity
import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

interface IKit {
    
    /**
     * 应用初始化回调
     */
    fun onAppInit(context: Context) {}

    /**
     * debug item名字资源
     */
    @get:StringRes
    val name: Int
    
    /**
     * debug item图标
     */
    @get:DrawableRes
    val icon: Int

    /**
     * debug主界面点击回调
     * 需要点击item后关闭调试页则返回true
     */
    fun onClickWithReturn(activity: Activity): Boolean {
        return false
    }
}
