/*
 * A client-side GidServer2 that answers gid queries by calling
 * TBPSManager.callContentProviderMethod with the command names GidProviderPlugin registers, then
 * reading E_K_RES from the reply Bundle. getGid, getDefaultGid, getGidWithOptions, getGidStatus
 * and getRelatedInfo send gcpp_get, gcpp_getto, gcpp_getst and gcpp_getgr, while the remaining
 * members only log a warning and return empty or default values. A null reply becomes an empty
 * string, 0 or a new GidRelatedInfo instead of being passed on.
 */
package com.bradalin.dart

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.renvozo.library.analytics.base.contract.Gid
import com.renvozo.library.analytics.base.db.TBPSManager
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.utils.GsonHelper
import com.renvozo.library.analytics.gid.GidBaseResult
import com.renvozo.library.analytics.gid.GidExtendResult
import com.renvozo.library.analytics.gid.GidInfo
import com.renvozo.library.analytics.gid.GidRelatedInfo
import com.renvozo.library.analytics.gid.GidServerBuilder
import org.json.JSONObject

internal class GidServerImpl(builder: GidServerBuilder) : GidServer2 {

    private val application: Application

    init {
        application = builder.application
    }

    override val appKey: String
        get() {
            logUnsupported()
            return ""
        }

    override val rsaKey: String
        get() {
            logUnsupported()
            return ""
        }

    override val encryptVersion: Short
        get() {
            logUnsupported()
            return 0
        }

    override fun getGidProvider(): Gid.GidProvider {
        logUnsupported()
        // The returned provider ignores its arguments and yields a new GidInfo on each call.
        return Gid.GidProvider { config, callback, _ ->
            val gidModel = GidInfo()
            gidModel
        }
    }

    override fun requestBase(type: String?, extraInfo: JSONObject?): GidBaseResult {
        logUnsupported()
        return GidBaseResult()
    }

    override fun requestExtend(
        handleResult: Boolean,
        waitTime: Int,
        vararg types: String?
    ): GidExtendResult {
        logUnsupported()
        return GidExtendResult()
    }

    override fun getRelatedInfo(): GidRelatedInfo {
        val result =
            TBPSManager.callContentProviderMethod(application, "gcpp_getgr", null)
        if (result != null) {
            val str = result.getString("E_K_RES", "")
            // An absent or empty E_K_RES, which the plugin sends when it has no related info,
            // yields a fresh GidRelatedInfo.
            if (str.length > 0) {
                return GsonHelper.toClass(str, GidRelatedInfo::class.java)
            }
        }
        return GidRelatedInfo()
    }

    override fun getGidWithOptions(
        context: Context,
        force: Boolean,
        sync: Boolean,
        waitTime: Long,
        listenerAllKeys: Boolean
    ): String {
        // 先从 ContentProvider 中获取
        val params = Bundle()
        // These keys must match what GidProviderPlugin reads for gcpp_getto; force goes under
        // E_K_FOR here but under E_K_REFR for gcpp_get.
        params.putBoolean("E_K_S", sync)
        params.putBoolean("E_K_FOR", force)
        params.putLong("E_K_WAIT", waitTime)
        params.putBoolean("E_K_A", listenerAllKeys)

        val result =
            TBPSManager.callContentProviderMethod(application, "gcpp_getto", params)
        if (result != null) {
            // A reply Bundle without E_K_RES also yields the empty string default.
            return result.getString("E_K_RES", "")
        }
        return ""
    }

    override fun getGid(sync: Boolean, force: Boolean, waitTime: Long): String {
        // 先从 ContentProvider 中获取
        return getNativeGid(sync, force, waitTime)
    }

    override fun setGid(gid: String?) {
        logUnsupported()
    }

    override fun setEnabled(enabled: Boolean) {
        logUnsupported()
    }

    override fun getDefaultGid(): String {
        // Example: the same request as getGid(false, false, 5000), with sync and force off and a
        // 5000 ms wait.
        return getNativeGid(false, false, 5000)
    }

    override fun setTag(tag: String?) {
        logUnsupported()
    }

    override fun reportEvent(type: String, extraInfo: JSONObject) {
        logUnsupported()
    }

    override fun onAppForeground() {
        logUnsupported()
    }

    override fun getGidStatus(): Int {
        val result =
            TBPSManager.callContentProviderMethod(application, "gcpp_getst", null)
        if (result != null) {
            // 0 is returned both when the provider reports 0 and when no reply arrives, so callers
            // cannot tell the two apart.
            return result.getInt("E_K_RES", 0)
        }
        return 0
    }

    override fun onRefresh() {
        logUnsupported()
    }

    private fun logUnsupported() {
        BaseLog.w("GS", "sub not supported")
    }

    /**
     * Shared by getGid and getDefaultGid; it sends force under E_K_REFR, the key the gcpp_get
     * branch of GidProviderPlugin reads.
     */
    private fun getNativeGid(sync: Boolean, force: Boolean, waitTime: Long): String {
        // 先从 ContentProvider 中获取
        val params = Bundle()
        params.putBoolean("E_K_S", sync)
        params.putBoolean("E_K_REFR", force)
        params.putLong("E_K_WAIT", waitTime)

        val result =
            TBPSManager.callContentProviderMethod(application, "gcpp_get", params)
        if (result != null) {
            return result.getString("E_K_RES", "")
        }
        return ""
    }
}
