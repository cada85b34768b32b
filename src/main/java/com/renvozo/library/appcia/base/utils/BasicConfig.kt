/*
 * Holds app-wide settings that the host assigns, and resolves the gid lazily. getGidEx returns a
 * cached non-empty gid. Otherwise it tries Teemo.getGid, then GidServer.getGid, and finally, off
 * the main thread only, the gid field of a copied device-info JSON. The first non-empty result is
 * cached.
 */
package com.renvozo.library.appcia.base.utils

import android.app.Application
import com.renvozo.library.analytics.Teemo
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.utils.ThreadUtils
import com.renvozo.library.analytics.gid.GidServer
import com.renvozo.library.appcia.base.log.AppCIALog

object BasicConfig {
    var application: Application? = null
    var appStartTime: Long = 0L
    var debug: Boolean = false
    var channel: String? = null
    var uid: String? = null

    var gid: String? = null

    fun getGidEx(): String? {
        if (gid.isNullOrEmpty().not()) {
            return gid
        }
        var gidInner: String?
        try {
            gidInner = Teemo.getGid()
        } catch (t: Throwable) {
            AppCIALog.d1("MtCIABase", t.toString())
            gidInner = ""
        }
        if (gidInner.isNullOrEmpty()) {
            try {
                gidInner = GidServer.getGid(application)
            } catch (t: Throwable) {
                AppCIALog.d1("MtCIABase", t.toString())
            }
        }
        if (gidInner.isNullOrEmpty()) {
            //3. 异步线程兜底
            if (!ThreadUtils.isOnMainThread()) {
                gidInner = EventDeviceInfoHelper.getCopyJSONObject().optString("gid", "")
            }
        }
        if (!gidInner.isNullOrEmpty()) {
            gid = gidInner
        }
        return gidInner
    }
}
