package com.renvozo.wearwow.utils

import android.content.Context
import com.renvozo.library.util.AppMarketUtil

/**
 * 应用市场跳转工具类
 *
 * - 非 Google Play 渠道：用 AppMarketUtil.openAppMarket 跳转到应用市场
 * - Google Play 渠道：用 AppMarketUtil.openGooglePlayMarket 跳转到 Google Play Store
 */
object MarketUtil {
    /**
     * @param context 上下文
     * @param packageName 当前应用的包名
     * @param showToast 没有安装应用市场时，是否toast提示
     * @return 是否成功跳转到应用市场
     */
    @JvmStatic
    fun go2Market(
        context: Context,
        packageName: String,
        showToast: Boolean = true
    ): Boolean {
        var success = false
        // The Google Play branch always reports true.
        if (SystemUtils.isGoogleChannel(context)) {
            // Google Play 渠道：直接跳转到 Google Play Store
            AppMarketUtil.openGooglePlayMarket(context, packageName)
            success = true
        } else {
            // An exception here leaves success false, so the caller sees a failed jump rather than
            // a crash.
            try {
                success = AppMarketUtil.openAppMarket(context, packageName, showToast)
            } catch (e: Exception) {
                // 容错处理
            }
        }
        return success
    }
}
