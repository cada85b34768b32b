/*
 * Supplies the advertising identifier through AdvertisingIdClient, either directly with getOaid or
 * in a background task with fetchOaid. Both paths go through getAdvertisingId, which logs and
 * rethrows as OaidException when the info object is missing, when the user has limited tracking,
 * or when the library call fails. getOaid swallows that failure and returns an empty string, while
 * fetchOaid passes it to the listener's onError.
 */
package com.bradalin.base

import android.content.Context
import com.hihonor.ads.identifier.AdvertisingIdClient
import com.renvozo.library.analytics.base.utils.ThreadUtils

/**
 * 荣耀广告标识 (Honor Advertising ID) 提供者
 */
class AdvertisingIdProvider(private val context: Context) : OaidProvider {

    override fun isEnabled(): Boolean = true

    /**
     * Any Throwable from the lookup becomes "", so callers of this method never see the failure.
     */
    override fun getOaid(): String {
        return try {
            getAdvertisingId()
        } catch (e: Throwable) {
            ""
        }
    }

    override fun isSupported(): Boolean = AdvertisingIdClient.isAdvertisingIdAvailable(context)

    override fun fetchOaid(listener: IdCallback?) {
        if (context != null && listener != null) {
            // Nothing is delivered when listener is null; otherwise the lookup runs off the
            // caller's thread and the listener is invoked from inside that task.
            ThreadUtils.runOnAsyncBackgroundThread {
                try {
                    listener.onSuccess(getAdvertisingId())
                    // 向主线程投递一个空任务
                    ThreadUtils.runOnMainUI {}
                } catch (th: Throwable) {
                    listener.onError(th)
                }
            }
        }
    }

    private fun getAdvertisingId(): String {
        try {
            val idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            if (idInfo == null) {
                throw OaidException("Advertising identifier info is null")
            } else if (idInfo.isLimit) {
                throw OaidException("User has disabled advertising identifier")
            } else {
                return idInfo.id
            }
        } catch (e: Exception) {
            OaidLogger.log(e)
            throw OaidException(e)
        }
    }
}
