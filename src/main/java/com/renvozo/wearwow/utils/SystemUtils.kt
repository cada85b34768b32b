/*
 * Reads the distribution channel and build number through the Eva library; isGoogleChannel just
 * compares getChannel's result with GOOGLE.
 */
package com.renvozo.wearwow.utils

import android.app.Application
import android.content.Context
import com.renvozo.library.eva.Eva

/**
 * 系统信息工具类
 */
object SystemUtils {
    
    const val GOOGLE = "google"
    
    /**
     * 判断是否为 Google 渠道
     */
    fun isGoogleChannel(context: Context?): Boolean {
        return getChannel(context) == GOOGLE
    }
    
    /**
     * 获取渠道信息（使用 Eva 库）
     */
    fun getChannel(context: Context?): String {
        // A null context and a null channel from Eva both give "setup", so isGoogleChannel then
        // returns false.
        return if (context != null) {
            Eva.getChannelConfig(context).channel ?: "setup"
        } else {
            "setup"
        }
    }
    
    /**
     * 获取构建号（使用 Eva 库）
     */
    fun getBuildNumber(application: Application): String {
        return Eva.getBuildInfo(application).buildNumber
    }
}
