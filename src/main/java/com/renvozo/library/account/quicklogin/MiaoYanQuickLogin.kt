/*
 * Runs quick login through the FlyVerify SDK for one mobile operator. prepareToGetSecurityPhone
 * runs a pre-verification that caches a masked number in securityPhone, with a 10-second repeat
 * guard and up to two retries. getToken then runs preVerify and verify again and accepts the token
 * only if both still report that cached number. Every success and failure is reported through the
 * statistics calls. init must run before the prefetch; it configures the SDK once.
 */
package com.renvozo.library.account.quicklogin

import android.content.Context
import cn.fly.verify.FlyVerify
import cn.fly.verify.common.callback.OperationCallback
import cn.fly.verify.common.exception.VerifyException
import cn.fly.verify.pure.entity.PreVerifyResult
import cn.fly.verify.pure.entity.VerifyResult
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.util.AccountSdkLog
import java.util.Locale

/**
 * 秒验
 * @param mobileOperator 运营商
 */
class MiaoYanQuickLogin(val mobileOperator: MobileOperator) :
        QuickLogin("MYQuickLogin") {

    /**
     * 获取token
     */
    override fun getToken(context: Context, callback: OnTokenCallback<BaseToken>, screenType: String, screenName: ScreenName) {
        // The pair of statistics codes depends only on the screen: ScreenName.QUICK gets one pair,
        // every other screen gets the other.
        val fetchTokenResultCode: String
        val fetchTokenResultCodeUnSupport: String
        if (screenName == ScreenName.QUICK) {
            fetchTokenResultCode = "C10A3L1S9"
            fetchTokenResultCodeUnSupport = "C10A3L1S10"
        } else {
            fetchTokenResultCode = "C13A3L1S9"
            fetchTokenResultCodeUnSupport = "C13A3L1S10"
        }

        val networkType = QuickLoginNetworkMonitor.getNetworkType(context)
        // This event is sent with code 0 before any SDK call, on every getToken attempt.
        AccountStatisApi.requestStaticsPreLogin(fetchTokenResultCodeUnSupport, -1, 0,
                MobileOperator.getStaticsOperatorName(mobileOperator), networkType, null)

        FlyVerify.preVerify(object : OperationCallback<PreVerifyResult>() {
            override fun onComplete(data: PreVerifyResult) {
                AccountSdkLog.d("MYQuickLogin getToken preVerify onComplete")
                // A number that differs from the cached securityPhone goes to this callback's own
                // onFailure with code -2. It is then logged and reported like an SDK error.
                if (securityPhone == data.securityPhone) {
                    FlyVerify.verify(object : OperationCallback<VerifyResult>() {
                        override fun onComplete(data: VerifyResult) {
                            AccountSdkLog.d("MYQuickLogin verify onComplete")
                            if (securityPhone == data.securityPhone) {
                                // opToken becomes the token's accessCode, and token becomes its
                                // external token.
                                callback.onComplete(mobileOperator, MiaoYanToken(data.opToken, data.token, mobileOperator))
                                fetchTokenStatics(screenType, screenName, true, 0, null, mobileOperator, networkType)
                            } else {
                                // This calls the verify callback's onFailure, so callback.onFailed
                                // is still called and the statistics are still sent.
                                onFailure(VerifyException(-2, "securityPhone has changed!"))
                            }
                        }

                        override fun onFailure(exception: VerifyException) {
                            AccountSdkLog.d("MYQuickLogin verify $exception")
                            fetchTokenStatics(screenType, screenName,
                                    false, exception.code, exception.toString(), mobileOperator, networkType)
                            callback.onFailed(mobileOperator)
                            AccountStatisApi.requestStaticsPreLogin(fetchTokenResultCode, -1, exception.code,
                                    MobileOperator.getStaticsOperatorName(mobileOperator), networkType, exception.toString())
                        }
                    })
                } else {
                    onFailure(VerifyException(-2, "securityPhone has changed!"))
                }
            }

            override fun onFailure(exception: VerifyException) {
                AccountSdkLog.d("MYQuickLogin getToken preVerify $exception")
                fetchTokenStatics(screenType, screenName, false, exception.code, exception.toString(), mobileOperator,
                        networkType)
                callback.onFailed(mobileOperator)
                AccountStatisApi.requestStaticsPreLogin(fetchTokenResultCode, -1, exception.code,
                        MobileOperator.getStaticsOperatorName(mobileOperator), networkType, exception.toString())
            }
        }, true)

    }

    @Volatile
    private var prepareStartTime = 0L

    /**
     * 初始化
     */
    @Synchronized
    private fun init(context: Context) {
        // @Synchronized on this instance, together with the initialized check, makes the policy
        // grant and the 8000 ms pre-verify timeout run once even under concurrent calls.
        if (!initialized) {
            FlyVerify.submitPolicyGrantResult(true)
            FlyVerify.setPreVerifyTimeout(8000L)
            initialized = true
        }
    }

    /**
     * 配置获取手机号的接口的东西
     */
    override fun prepareToGetSecurityPhone(context: Context, from: Int, retryCount: Int) {
        init(context)
        // A cached number blocks a new prefetch. clearSecurityPhone empties it so a later call can
        // fetch again.
        if (!securityPhone.isNullOrEmpty()) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("$tag#prepareToGetSecurityPhone() refused! <securityPhone is not null>")
            }
            return
        }

        // Example: a request at t=0 blocks others until t=10000 ms. Both callbacks set
        // lastRequestTime to -1, which lifts the block at once.
        if (lastRequestTime > 0 && System.currentTimeMillis() - lastRequestTime < 10000L) {
            AccountSdkLog.d("$tag#prepareToGetSecurityPhone() repeat request...")
            return
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("$tag#prepareToGetSecurityPhone() doing...")
        }
        prepareStartTime = System.currentTimeMillis()
        lastRequestTime = System.currentTimeMillis()

        val networkType = QuickLoginNetworkMonitor.getNetworkType(context)
        FlyVerify.preVerify(object : OperationCallback<PreVerifyResult>() {
            override fun onComplete(data: PreVerifyResult) {
                lastRequestTime = -1
                // The result is kept only when the SDK's operator name, lowercased, equals this
                // instance's operatorName. Otherwise securityPhone stays empty and only the log
                // line runs, with no statistics.
                if (mobileOperator.operatorName == data.operator.lowercase(Locale.ROOT)) {
                    val fetchTime = System.currentTimeMillis() - prepareStartTime
                    AccountSdkLog.d("prepareToGetSecurityPhone fetchTime = $fetchTime")
                    // A null number is stored as empty, which the check at the top treats as not
                    // cached.
                    securityPhone = data.securityPhone ?: ""
                    prefetchNumberStatics(null, null, true, 0, null, mobileOperator,
                            retryCount + 1, networkType, from,
                            fetchTime)
                    AccountStatisApi.requestStaticsPreLogin("C10A3L1S6", from, 0,
                            MobileOperator.getStaticsOperatorName(mobileOperator), networkType, null)
                    // Success turns network monitoring off. Failure with no retry left turns it
                    // on.
                    QuickLoginNetworkMonitor.isMonitorOpen = false
                }
                AccountSdkLog.d("MYQuickLogin preVerify ${data.operator}")
            }

            override fun onFailure(exception: VerifyException) {
                lastRequestTime = -1
                AccountSdkLog.w("MYQuickLogin preVerify $exception")
                prefetchNumberStatics(null, null, false, exception.code, exception.toString(),
                        mobileOperator, retryCount + 1, networkType, from)
                // retryCount 0 and 1 post a retry with the next count, so there are at most three
                // attempts. The attempt with retryCount 2 sends the final-failure event instead.
                if (retryCount < 2) {
                    postRetryMessage(context, from, retryCount + 1)
                } else {
                    QuickLoginNetworkMonitor.isMonitorOpen = true
                    AccountStatisApi.requestStaticsPreLogin("C10A3L1S8", from, exception.code,
                            MobileOperator.getStaticsOperatorName(mobileOperator), networkType, exception.toString())
                }
                // This failure event is sent on every failure, after the final-failure event when
                // retries are used up.
                AccountStatisApi.requestStaticsPreLogin("C10A3L1S7", from, exception.code,
                        MobileOperator.getStaticsOperatorName(mobileOperator), networkType, exception.toString())
            }
        }, true)

    }

    override fun clearSecurityPhone() {
        securityPhone = ""
    }

    /**
     * CMCC, CTCC and CUCC all read the same config flag. Any other operator is unsupported.
     */
    override val isSupported: Boolean get() {
        return when (mobileOperator) {
            MobileOperator.CMCC -> AccountSdkConfig.getMiaoYanSupport()
            MobileOperator.CTCC -> AccountSdkConfig.getMiaoYanSupport()
            MobileOperator.CUCC -> AccountSdkConfig.getMiaoYanSupport()
            else -> false
        }
    }
}
