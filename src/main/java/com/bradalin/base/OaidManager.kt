/*
 * Holds one OaidProvider for the whole process and serves the OAID to the analytics library
 * through IOAIDHooker. init must run first: it creates the provider once with
 * DeviceIdManager.create, under a lock, and caches isSupported in supported. Later queries use
 * that provider. Asynchronous results return through OaidCallbackAdapter, which writes the id into
 * oaid with setOaid so that getOaid and canSyncGetValue can see it.
 */
package com.bradalin.base

import android.content.Context
import com.renvozo.library.analytics.base.job.DefaultJobEngine
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.utils.OaIdManagerUtils

/**
 * OAID 管理器
 */
object OaidManager : OaIdManagerUtils.IOAIDHooker {
    /**
     * Volatile so the unlocked null check in init and the query methods see the provider assigned
     * inside the synchronized block.
     */
    @Volatile
    private var supplier: OaidProvider? = null
    private var supported = false
    private var oaid = ""

    @JvmStatic
    fun getOaid(): String {
        return oaid
    }

    @JvmStatic
    fun setOaid(oaid: String) {
        this.oaid = oaid
    }

    @JvmStatic
    fun getSupportFlag(): Boolean {
        return supported
    }

    override fun isOaIdSupport(): Boolean {
        return supported
    }

    override fun init(context: Context?) {
        // This check takes no lock; it is repeated inside synchronized so that two racing calls
        // create only one provider.
        if (supplier != null) return
        if (context == null) {
            BaseLog.w("NOAH", "config ctx is null")
            return
        }
        synchronized(this) {
            if (supplier == null) {
                val create = DeviceIdManager.create(context)
                if (create == null) {
                    BaseLog.w("NOAH", "factory create fail!")
                    // On failure supplier stays null, so a later init call can try again, and
                    // queries meanwhile return "" or false or do nothing.
                    return
                }
                supplier = create
                supported = create.isSupported()
            }
        }
    }

    override fun queryIdSync(context: Context): String {
        val supplier = supplier
        if (supplier == null) {
            BaseLog.w("NOAH", "qs ioaid is null!")
            return ""
        }
        return try {
            // The provider's result is returned directly and is not stored in oaid; any Throwable
            // gives "".
            supplier.getOaid()!!
        } catch (th: Throwable) {
            ""
        }
    }

    override fun queryIdAsync(context: Context, callback: OaIdManagerUtils.IOaIdAsyncCallback?) {
        val supplier = supplier
        if (supplier == null) {
            BaseLog.w("NOAH", "qs ioaid is null!")
            return
        }
        // When unsupported, no fetch is made, and the callback gets completed(false, false,
        // current oaid) on the scheduler.
        if (!supported) {
            // 不支持 OAID 时，直接回调当前结果
            callback?.let {
                DefaultJobEngine.scheduler().post { notifyCallback(it) }
            }
            return
        }
        supplier.fetchOaid(OaidCallbackAdapter(callback))
    }

    private fun notifyCallback(callback: OaIdManagerUtils.IOaIdAsyncCallback) {
        callback.completed(false, supported, oaid)
    }

    override fun canSyncGetValue(): Boolean {
        val supplier = supplier
        if (supplier == null) {
            BaseLog.w("NOAH", "cs ioaid is null!")
            return false
        }
        if (!supported) {
            return false
        }
        // For example, a provider whose isEnabled is false but which is supported returns true
        // here only after a fetch has stored a non-empty oaid.
        return supplier.isEnabled() || oaid.length > 0
    }
}
