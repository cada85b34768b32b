package com.renvozo.wearwow.utils

import android.app.Application
import android.content.Context
import com.renvozo.library.analytics.Teemo
import com.renvozo.wearwow.app.init.AccountInitializer

/**
 * 美图 SDK 初始化管理器
 * 按模块分组初始化各个美图 SDK
 */
object MeituSdkManager {

    /**
     * 初始化所有美图 SDK
     */
    fun init(context: Context) {
        // Account setup runs first, and the other groups follow in this order.
        initAccount(context)      // 账号登录
        // 统计类
        initAnalytics(context)

        // 推送类
        initPush(context)

        // 业务类
        initBusiness(context)

        // 订阅类
        initSubscription(context)
    }

    /**
     * 账号登录相关 SDK 初始化
     */
    fun initAccount(context: Context) {
        // The gid is read from Teemo at this moment. The cast below throws if the application
        // context is not an Application.
        val gid = Teemo.getGid()
        AccountInitializer.init(context.applicationContext as Application, SystemUtils.getChannel(context), gid)
    }

    /**
     * 统计类美图 SDK 初始化
     */
    fun initAnalytics(context: Context) {

    }

    /**
     * 推送类美图 SDK 初始化
     */
    fun initPush(context: Context) {

    }

    /**
     * 业务类美图 SDK 初始化
     */
    fun initBusiness(context: Context) {

    }

    /**
     * 订阅类美图 SDK 初始化
     */
    fun initSubscription(context: Context) {

    }
}
