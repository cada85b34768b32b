/*
 * Client side of MTBProvider, plus a registry of plugins that it dispatches to. Callers reach the
 * provider through callContentProviderMethod or addTeemoGlobalParams, and both address the
 * authority packageName + AUTHORITY_SUFFIX. The provider's call() comes back into
 * callContentProviderPlugin, which picks the plugin registered under the method name.
 */
package com.renvozo.library.analytics.base.db

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.utils.AppUtil
import java.util.HashMap

object TBPSManager {

    private val staticLock = Any()
    private val plugins = HashMap<String, IContentProviderPlugin>(8)

    fun callContentProviderMethod(context: Context, method: String, extras: Bundle?): Bundle? {
        try {
            val resolver = context.contentResolver
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                resolver.call(context.packageName + MTBProvider.AUTHORITY_SUFFIX, method, null, extras)
            } else {
                resolver.call(
                    Uri.parse("content://${context.packageName}${MTBProvider.AUTHORITY_SUFFIX}"),
                    method,
                    null,
                    extras
                )
            }
        } catch (e: Throwable) {
            BaseLog.e(MTBProvider.TAG, "$e")
            return null
        }
    }

    internal fun callContentProviderPlugin(
        context: Context?,
        method: String,
        arg: String?,
        extras: Bundle?
    ): Bundle? {
        // The map is read under its lock, but the plugin runs outside it; a method with no
        // registered plugin returns null.
        val plugin = synchronized(plugins) { plugins[method] } ?: return null
        return plugin.call(context, method, arg, extras)
    }

    fun register(method: String, plugin: IContentProviderPlugin) {
        // A later registration for the same method replaces the earlier plugin.
        synchronized(plugins) { plugins[method] = plugin }
    }

    private fun buildProviderUri(context: Context): Uri {
        val authority = context.packageName + MTBProvider.AUTHORITY_SUFFIX
        return Uri.parse("content://${authority}/${MTBProvider.PATH_TEEMO_GLOBAL_PARAMS}")
    }

    @Synchronized
    fun addTeemoGlobalParams(context: Context, key: String?, value: String?) {
        if (TextUtils.isEmpty(key)) {
            return
        }
        // Here a null value is passed on as null, while the other branch sends it as an empty
        // string; exceptions in that branch are ignored.
        if (AppUtil.isMainProcess(context, false, false)) {
            // 原进程，直接修改
            synchronized(staticLock) {
                EventDeviceInfoHelper.addDeviceGlobalParam(key, value)
            }
        } else {
            // 其他进程，通过ContentProvider写入
            try {
                val cv = ContentValues(1)
                cv.put(key, value ?: "")
                context.contentResolver.update(buildProviderUri(context), cv, null, null)
            } catch (e: Throwable) {
            }
        }
    }
}
