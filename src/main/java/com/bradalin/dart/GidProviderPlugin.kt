/*
 * Serves gid requests that arrive through TBPSManager's content-provider channel: register binds
 * four command names to this plugin, and call dispatches on the command name, reads options from
 * the extras Bundle, asks the GidServer2 for the value and returns it under E_K_RES. GidServerImpl
 * builds these requests, so the extras keys and the reply key here must stay in step with the ones
 * it writes.
 */
package com.bradalin.dart

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.renvozo.library.analytics.base.db.IContentProviderPlugin
import com.renvozo.library.analytics.base.db.TBPSManager
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.utils.GsonHelper

/**
 * Gid 数据的 ContentProvider 插件
 */
internal class GidProviderPlugin(
    private val application: Application,
    private val mainServer: GidServer2
) : IContentProviderPlugin {

    companion object {
        private const val logTag = "GCPP"
    }

    fun register() {
        TBPSManager.register("gcpp_get", this)
        TBPSManager.register("gcpp_getst", this)
        TBPSManager.register("gcpp_getto", this)
        TBPSManager.register("gcpp_getgr", this)   // CMD: Get GidRelatedInfo
    }

    override fun call(context: Context?, method: String, arg: String?, extras: Bundle?): Bundle {
        val result = Bundle()
        when (method) {
            "gcpp_get" -> {
                // call get gid
                if (extras == null) return result

                val sync = extras.getBoolean("E_K_S", false)
                val force = extras.getBoolean("E_K_REFR", false)
                // Defaults apply only when the caller omits a key: gcpp_get waits 5000 ms and does
                // not refresh, while gcpp_getto below defaults to sync true and a 15000 ms wait.
                val waitMillis = extras.getLong("E_K_WAIT", 5000L)

                val gid = mainServer.getGid(sync, force, waitMillis)
                result.putString("E_K_RES", gid)
            }
            "gcpp_getto" -> {
                // call get gid with options
                if (extras == null) return result

                val sync = extras.getBoolean("E_K_S", true)
                val force = extras.getBoolean("E_K_FOR", false)
                val all = extras.getBoolean("E_K_A", false)
                val waitMillis = extras.getLong("E_K_WAIT", 15000L)

                val gid = mainServer.getGidWithOptions(application, force, sync, waitMillis, all)
                result.putString("E_K_RES", gid)
            }
            "gcpp_getst" -> {
                // call get Status
                val status = mainServer.getGidStatus()
                result.putInt("E_K_RES", status)
            }
            "gcpp_getgr" -> {
                // call get gid related info
                val result2 = mainServer.getRelatedInfo()
                // A null related-info result leaves E_K_RES absent, which the client reads as an
                // empty string and turns into an empty GidRelatedInfo.
                if (result2 != null) {
                    result.putString("E_K_RES", GsonHelper.toString(result2))
                }
            }
            else -> BaseLog.w(logTag, "not supported! $method")
        }
        // Null extras on gcpp_get or gcpp_getto and any unknown command all return an empty
        // Bundle, so callers get their own default values.
        return result
    }
}
