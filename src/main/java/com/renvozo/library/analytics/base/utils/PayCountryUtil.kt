/*
 * Resolves the country code through MTGooglePaySDK and caches it. The fallback is "CN" without
 * Google Play services and "unknown" once retries run out or the payment SDK classes are missing.
 * The requesting flag prevents overlapping lookups. The billing answer arrives through a callback,
 * and a completed answer is sent to the registered OnPCCompleteCallback listeners on the
 * DefaultJobEngine scheduler. Until a code is stored, each getter call returns an empty string and
 * may start a new attempt.
 */
package com.renvozo.library.analytics.base.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.SystemClock
import com.renvozo.iab.googlepay.MTGooglePaySDK
import com.renvozo.iab.googlepay.internal.billing.api.GoogleCountryCallback
import com.renvozo.library.analytics.base.content.BaseTConfig
import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.base.job.DefaultJobEngine
import com.renvozo.library.analytics.base.logging.BaseLog
import java.util.concurrent.CopyOnWriteArraySet

object PayCountryUtil {
    /**
     * Empty means not resolved yet; once it holds any other value, no further lookup is made.
     */
    private var countryCode = ""

    /**
     * Forwarded to getGooglePlayCountryCode and set through setGoogleUseSku.
     */
    private var googleSku = ""

    private var googleUseSubSku = false

    /**
     * Set under the object's lock before an attempt and cleared by the callbacks or the error
     * paths, so concurrent callers receive the current value instead of starting a second request.
     */
    @Volatile
    private var requesting = false

    private val callbacks = CopyOnWriteArraySet<OnPCCompleteCallback>()

    private var lastCheckTime = 0L

    private var preLoadStopped = false

    /**
     * When this reaches zero while the code is still empty, no new attempt starts.
     */
    private var retryCount = 3

    private fun isGmsAvailable(context: Context): Boolean {
        try {
            context.packageManager.getApplicationInfo("com.google.android.gms", 0)
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
        return true
    }

    /**
     * 获取国家码。
     *
     * @return 国家码。如果国家码还未获取或未开启对应隐私开关，返回空字符串。
     */
    fun getCountryCode(baseTConfig: BaseTConfig? = null, isPre: Boolean = true): String {
        // With the privacy switch on, the real lookup runs. Otherwise the caller always gets "",
        // but the first such call with isPre, if stopPreLoad was never called, still triggers one
        // lookup so that later calls may find the code cached.
        return if (baseTConfig?.isPrivacyControlOn(PrivacyControl.C_COUNTRY_CODE) == true) {
            getCountryCode(baseTConfig.getContext())
        } else {
            if (isPre && !preLoadStopped) {
                preLoadStopped = true
                getCountryCode(baseTConfig?.getContext())
            }
            ""
        }
    }

    fun getCountryCode(context: Context?): String {
        if (countryCode.isEmpty()) {
            if (retryCount > 0) {
                synchronized(this) {
                    if (requesting) {
                        return countryCode
                    }
                    requesting = true
                }
                try {
                    when {
                        context != null && !isGmsAvailable(context) -> {
                            // requesting stays set here; this does no harm because a non-empty
                            // code means the lock is never reached again.
                            countryCode = "CN"
                            BaseLog.d("PCU", "g c f not gms")
                        }
                        !MTGooglePaySDK.isBillingClientReady() -> {
                            // Cleared at once because no request is pending, which lets the next
                            // call check readiness again.
                            synchronized(this) {
                                requesting = false
                            }
                            val curTime = SystemClock.elapsedRealtime()
                            // Example: a first not-ready call at 0 s only records the time, a call
                            // at 5 s changes nothing, and a call at 12 s spends a retry and
                            // restarts the window; three such spends from a full budget set
                            // "unknown".
                            if (lastCheckTime > 0) {
                                if ((curTime - lastCheckTime) > 10 * 1000) {
                                    --retryCount
                                    lastCheckTime = curTime
                                }
                            } else {
                                lastCheckTime = curTime
                            }
                            if (retryCount <= 0) {
                                countryCode = "unknown"
                                BaseLog.d("PCU", "g c f not ready")
                            }

                        }
                        else -> {
                            MTGooglePaySDK.getGooglePlayCountryCode(
                                googleSku,
                                googleUseSubSku,
                                object : GoogleCountryCallback {
                                    override fun onComplete(country: String?) {
                                        BaseLog.d("PCU", "g c= $country")
                                        // A null country is stored as empty, so a later call asks
                                        // again while retries remain, and as "unknown" once they
                                        // are spent. Callbacks run on the job scheduler and
                                        // receive "" for null.
                                        countryCode = country ?: if (retryCount <= 0) "unknown" else ""
                                        synchronized(this@PayCountryUtil) {
                                            requesting = false
                                        }
                                        DefaultJobEngine.scheduler().post {
                                            notifyCallbacks(country)
                                        }
                                    }

                                    override fun onFailed(msg: String?) {
                                        BaseLog.d("PCU", "g c f=$msg")
                                        // A failure notifies no listeners, and the code stays
                                        // empty so that a later call can retry while the budget
                                        // lasts.
                                        if (retryCount <= 0) {
                                            countryCode = "unknown"
                                        }
                                        synchronized(this@PayCountryUtil) {
                                            requesting = false
                                        }

                                    }

                                    // The copy-on-write set iterates a snapshot, so listeners
                                    // added or removed during notification do not disturb the
                                    // loop.
                                    private fun notifyCallbacks(country: String?) {
                                        val iterator = callbacks.iterator()
                                        while (iterator.hasNext()) {
                                            val cb = iterator.next()
                                            cb.onPCComplete(country ?: "")
                                        }
                                    }
                                })
                            // Spent for every request issued, whatever its outcome.
                            --retryCount
                        }
                    }
                } catch (e: ClassNotFoundException) {
                    BaseLog.d("PCU", "don't find the c")
                    countryCode = "unknown"
                    // Missing payment SDK classes settle the code as "unknown" and disable
                    // retries.
                    retryCount = 0
                } catch (e: LinkageError) {
                    // 未集成支付sdk时的处理
                    BaseLog.d("PCU", "don't find the c $e")
                    countryCode = "unknown"
                    retryCount = 0
                } catch (e: Throwable) {
                    // Any other error spends a retry and clears requesting, so the next call can
                    // try again.
                    --retryCount
                    if (retryCount <= 0) {
                        countryCode = "unknown"
                    }
                    synchronized(this) {
                        requesting = false
                    }
                    BaseLog.w("PCU", "fail!", e)
                }
            }
        }
        return countryCode
    }

    fun stopPreLoad() {
        // After this call, the privacy-off path of getCountryCode no longer starts a lookup.
        preLoadStopped = true
    }

    fun addCallback(callback: OnPCCompleteCallback) {
        callbacks.add(callback)
    }

    fun removeCallback(callback: OnPCCompleteCallback) {
        callbacks.remove(callback)
    }

    fun setGoogleUseSku(sku: String, isSubSku: Boolean) {
        googleSku = sku
        googleUseSubSku = isSubSku
    }

    interface OnPCCompleteCallback {
        fun onPCComplete(cc: String)
    }
}
