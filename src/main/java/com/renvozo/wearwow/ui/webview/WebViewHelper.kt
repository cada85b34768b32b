package com.renvozo.wearwow.ui.webview

import android.app.Activity
import com.renvozo.wearwow.utils.Constants
import kotlin.jvm.JvmStatic

/**
 * WebView 跳转辅助工具类
 */
object WebViewHelper {

    /**
     * 在App内置WebView中打开H5页面
     * @param activity 触发的Activity
     * @param title 页面标题
     * @param url 要加载的H5地址
     */
    @JvmStatic
    fun openH5(activity: Activity, title: String, url: String) {
        // Default H5 parameters are added here. start() itself passes the URL on unchanged.
        WebViewActivity.start(activity, title, Constants.appendH5DefaultParams(url))
    }
}
