/*
 * Runs Huawei ID sign-in for two flows, login and binding from a web page, and hands the result to
 * MTAccount. handleLoginOrBind launches the Huawei sign-in activity with an auth request that is
 * built once, and remembers the service it used; for a bind it also remembers the web view. The
 * host activity must forward its onActivityResult here, where the request code picks the flow. A
 * result goes on only when the id token, the manifest app id, the union id and the display name
 * are all present; other outcomes are reported through AccountLogReport. logout signs out through
 * the last service launched.
 */
package com.renvozo.library.account.platform

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.huawei.hms.common.ApiException
import com.huawei.hms.support.hwid.HuaweiIdAuthManager
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper
import com.huawei.hms.support.hwid.result.AuthHuaweiId
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.open.HuaWeiPlatformToken
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkAppUtils
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.webview.core.CommonWebView
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic

object HuaweiAccountLogin {

    private const val META_DATA_APP_ID = "HUAWEI_ACCOUNT_APP_ID"
    private var appId: String? = null
    /**
     * Asks for profile, id token and access token, and is built lazily by bind or login. While it
     * is null, onActivityResult returns at once, so it also marks that a sign-in was started here.
     */
    private var authParam: HuaweiIdAuthParams? = null
    /**
     * Service from the most recent launch, used only by logout. It is null until login or bind has
     * run.
     */
    private var authManager: HuaweiIdAuthService? = null
    /**
     * onActivityResult dispatches on these two codes and ignores any other request code.
     */
    private const val LOGIN_REQUEST_CODE = 10020
    const val BIND_REQUEST_CODE = 10021
    /**
     * Weak so a pending bind does not keep the web view alive. If the view has been collected when
     * the result arrives, the bind result is dropped with no report.
     */
    private var weakWebViewRef: WeakReference<CommonWebView?>? = null


    @JvmStatic
    private fun getAppId(context: Context): String? {
        // A null lookup is not cached, so a missing meta-data value is read again on the next
        // call.
        if (appId == null) {
            appId = AccountSdkAppUtils.getMetaStringValue(context, META_DATA_APP_ID)
        }
        return appId
    }

    @JvmStatic
    private fun bind(it: Activity?, webview: CommonWebView?) {
        if (it == null) {
            return
        }
        if (authParam == null) {
            authParam = HuaweiIdAuthParamsHelper(
                    HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM
            ).setProfile().setIdToken().setAccessToken().createParams()
        }
        // Replaced on every bind, so only the web view of the latest bind can receive a result.
        weakWebViewRef = WeakReference(webview)
        val service = HuaweiIdAuthManager.getService(it, authParam)
        // The result comes back through the activity, which must pass it to onActivityResult below
        // with this request code.
        it.startActivityForResult(service.signInIntent, BIND_REQUEST_CODE)
        authManager = service
    }

    @JvmStatic
    fun handleLoginOrBind(activity: Activity?, webview: CommonWebView? = null, action: Int) {
        // Returns silently, launching nothing, when HuaWeiAccount reports no Huawei support.
        if (!HuaWeiAccount.isSupport()) {
            return
        }
        // 1 表示绑定，其余为登录
        if (action == 1) {
            bind(activity, webview)
        } else {
            login(activity)
        }
    }

    @JvmStatic
    private fun login(it: Activity?) {
        if (it == null) {
            return
        }
        if (authParam == null) {
            authParam = HuaweiIdAuthParamsHelper(
                    HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM
            ).setProfile().setIdToken().setAccessToken().createParams()
        }
        val service = HuaweiIdAuthManager.getService(it, authParam)
        // Login leaves weakWebViewRef untouched, so a web view from an earlier bind stays
        // referenced.
        it.startActivityForResult(service.signInIntent, LOGIN_REQUEST_CODE)
        authManager = service
    }

    @JvmStatic
    fun onActivityResult(activity: FragmentActivity, requestCode: Int, resultCode: Int, data: Intent?) {
        // Both checks come before parsing. A null authParam means no login or bind was launched
        // from this object in this process.
        if (!HuaWeiAccount.isSupport()) {
            return
        }
        if (authParam == null) {
            return
        }
        when (requestCode) {
            LOGIN_REQUEST_CODE -> try {
                // Parsing sits inside the try, so an exception here, including a failed cast
                // below, is reported instead of reaching the host.
                val authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data)
                if (authHuaweiIdTask.isSuccessful) {
                    val huaweiAccount = authHuaweiIdTask.result as AuthHuaweiId
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.d("HuaweiAccount:$huaweiAccount")
                    }
                    // The id token, not the access token, is what goes into HuaWeiPlatformToken as
                    // its first value.
                    val accessToken = huaweiAccount.idToken
                    if (accessToken != null) {
                        val huaweiAppId = getAppId(activity.applicationContext)
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.d("huaweiAppId:$huaweiAppId")
                        }
                        // App id, union id and display name must each be non-null, while the
                        // avatar URI is passed as is. Any miss falls through to the warning report
                        // below, which prints the whole account.
                        if (huaweiAppId != null) {
                            val userId = huaweiAccount.unionId
                            if (userId != null) {
                                val nick = huaweiAccount.displayName
                                if (nick != null) {
                                    // The return skips the failure report, so a successful login
                                    // is never reported as a warning.
                                    MTAccount.platformLogin(activity, HuaWeiPlatformToken(accessToken, huaweiAppId, userId, nick, huaweiAccount.avatarUriString), AccountSdkPlatform.HUAWEI)
                                    return
                                }
                            }
                        }
                    }
                    AccountLogReport.report(
                            AccountLogReport.Level.W,
                            AccountLogReport.Sense.LOGIN,
                            AccountLogReport.Field.DEBUG_INFO, "Huawei", "sign in failed.Debug:$huaweiAccount"
                    )
                } else {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        // Debug-only log. It reads the status code by casting the task exception
                        // to ApiException.
                        val apiException: ApiException = authHuaweiIdTask.exception as ApiException
                        AccountSdkLog.w("sign in failed statusCode:" + apiException.getStatusCode())
                    }
                    // A cancelled login, for example the user backing out, is not reported. Other
                    // failures report their status code.
                    if (!authHuaweiIdTask.isCanceled) {
                        val exception = authHuaweiIdTask.exception as ApiException
                        AccountLogReport.report(
                                AccountLogReport.Level.W,
                                AccountLogReport.Sense.LOGIN,
                                AccountLogReport.Field.DEBUG_INFO, "Huawei", "sign in failed :" + exception.statusCode
                        )
                    }
                }
            } catch (t: Throwable) {
                // Catches cast failures and SDK errors for the whole login branch.
                AccountLogReport.report(
                        AccountLogReport.Level.W,
                        AccountLogReport.Sense.LOGIN,
                        AccountLogReport.Field.DEBUG_INFO, "Huawei", "sign in failed.Exception:${t.message}"
                )
            }
            BIND_REQUEST_CODE -> {
                // Handled only while the web view saved by bind is still reachable. Otherwise the
                // result is ignored.
                weakWebViewRef?.get()?.let { view ->
                    try {
                        val authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data)
                        if (authHuaweiIdTask.isSuccessful) {
                            val huaweiAccount = authHuaweiIdTask.result as AuthHuaweiId
                            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                                AccountSdkLog.d("HuaweiAccount:$huaweiAccount")
                            }
                            val accessToken = huaweiAccount.idToken
                            if (accessToken != null) {
                                val huaweiAppId = getAppId(activity.applicationContext)
                                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                                    AccountSdkLog.d("huaweiAppId:$huaweiAppId")
                                }
                                if (huaweiAppId != null) {
                                    val userId = huaweiAccount.unionId
                                    if (userId != null) {
                                        val nick = huaweiAccount.displayName
                                        if (nick != null) {
                                            val platformToken = HuaWeiPlatformToken(accessToken, huaweiAppId, userId, nick, huaweiAccount.avatarUriString)
                                            // Passes the token to MTAccount with the web view that
                                            // started the bind. The trailing 1 is passed as it
                                            // stands.
                                            MTAccount.onPlatformAuthorise(activity, view, platformToken, AccountSdkPlatform.HUAWEI, 1)
                                            return
                                        }
                                    }
                                }
                            }
                            // Reached when any required field above is null.
                            AccountLogReport.report(
                                    AccountLogReport.Level.W,
                                    AccountLogReport.Sense.LOGIN,
                                    AccountLogReport.Field.DEBUG_INFO, "Huawei", "bind failed.Debug:$huaweiAccount"
                            )
                        } else {
                            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                                val apiException: ApiException = authHuaweiIdTask.exception as ApiException
                                AccountSdkLog.w("bind failed statusCode:" + apiException.getStatusCode())
                            }

                            // Unlike the login branch, a cancelled bind is reported here too.
                            val exception = authHuaweiIdTask.exception as ApiException
                            AccountLogReport.report(
                                    AccountLogReport.Level.W,
                                    AccountLogReport.Sense.LOGIN,
                                    AccountLogReport.Field.DEBUG_INFO, "Huawei", "bind failed :" + exception.statusCode
                            )
                        }
                    } catch (t: Throwable) {
                        // Catches cast failures and SDK errors for the bind branch.
                        AccountLogReport.report(
                                AccountLogReport.Level.W,
                                AccountLogReport.Sense.LOGIN,
                                AccountLogReport.Field.DEBUG_INFO, "Huawei", "bind failed.Exception:${t.message}"
                        )
                    }

                }
            }
        }
    }

    @JvmStatic
    fun logout() {
        if (!HuaWeiAccount.isSupport()) {
            return
        }
        // Signs out through the last launched service. If neither login nor bind ran, authManager
        // is null and nothing happens. The outcome is only logged, never reported.
        authManager?.signOut()
                ?.addOnFailureListener { AccountSdkLog.w("signOut huawei fail.") }
                ?.addOnSuccessListener { AccountSdkLog.w("signOut huawei success") }
    }


}
