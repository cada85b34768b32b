/*
 * Bridges a provider's IdCallback to the analytics IOaIdAsyncCallback. On success the id is first
 * stored in OaidManager, and then the wrapped callback is scheduled on DefaultJobEngine, where it
 * reads the support flag and the id back from OaidManager. On error the stored id is left
 * unchanged, and the callback gets completed(false, ...) with whatever OaidManager already holds.
 */
package com.bradalin.base

import com.renvozo.library.analytics.base.job.DefaultJobEngine
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.utils.OaIdManagerUtils

/**
 * IdCallback 到 IOaIdAsyncCallback 的适配器
 */
class OaidCallbackAdapter(private val callback: OaIdManagerUtils.IOaIdAsyncCallback?) : IdCallback {

    override fun onSuccess(oaid: String?) {
        // A null id is stored as an empty string.
        OaidManager.setOaid(oaid ?: "")
        callback?.let {
            DefaultJobEngine.scheduler().post { notifyCompleted(it) }
        }
    }

    override fun onError(throwable: Throwable) {
        BaseLog.d("NOAH", throwable.toString())
        callback?.let {
            // Failure reporting posts a second job from within the first, so the callback runs two
            // scheduler hops later.
            DefaultJobEngine.scheduler().post { postNotifyFailure(it) }
        }
    }

    private fun postNotifyFailure(callback: OaIdManagerUtils.IOaIdAsyncCallback) {
        DefaultJobEngine.scheduler().post { notifyFailure(callback) }
    }

    private fun notifyFailure(callback: OaIdManagerUtils.IOaIdAsyncCallback) {
        callback.completed(false, OaidManager.getSupportFlag(), OaidManager.getOaid())
    }

    private fun notifyCompleted(callback: OaIdManagerUtils.IOaIdAsyncCallback) {
        callback.completed(true, OaidManager.getSupportFlag(), OaidManager.getOaid())
    }
}
