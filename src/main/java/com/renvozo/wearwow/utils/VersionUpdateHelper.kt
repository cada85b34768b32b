/*
 * Opens the upgrade link in a viewing app when one is given. If there is no link, or starting the
 * activity throws, it sends the user to the app market page for this package.
 */
package com.renvozo.wearwow.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.renvozo.wearwow.data.model.VersionUpgradeInfo

/**
 * 升级：有下载地址时用浏览器打开，否则跳转应用市场
 */
object VersionUpdateHelper {

    fun handleUpdate(activity: Activity, info: VersionUpgradeInfo) {
        val url = info.url
        if (!url.isNullOrBlank()) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                return
            } catch (e: Exception) {
                // 没有可打开链接的应用时改走应用市场
            }
        }
        MarketUtil.go2Market(activity, activity.packageName)
    }
}
