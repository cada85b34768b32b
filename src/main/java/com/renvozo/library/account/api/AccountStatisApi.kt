/*
 * Every public entry point builds a map of extras and passes it to send. send adds category,
 * action, label, scene type and the switch flag to the common http parameters, then queues the
 * request without waiting. Optional null values are left out of the map rather than sent empty.
 * Two flags shape the events: enterSwitchProcess, which callers set from outside, and
 * loginEventSent, which limits the login event.
 */
package com.renvozo.library.account.api

import android.app.Activity
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.application.BaseApplication
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sends the sign-in pages' statistics events (category, action, label and extras, such as
 * "C3A2L2S1") to the account server's /statistics/event.json. Failures are only logged.
 */
object AccountStatisApi {

    /** True while the switch-account page is open; its events are then marked as such. */
    @JvmStatic
    var enterSwitchProcess = false

    /**
     * Held only in memory, so it starts false again in a new process.
     */
    private var loginEventSent = false

    /** A third-party sign-in button was tapped. */
    @JvmStatic
    fun requestStatics(platform: AccountSdkPlatform) {
        // Category 2, action 2, label C2A2, and no scene type; the platform is sent under the key
        // "platform".
        send(null, "2", "2", "C2A2", mapOf("platform" to platform.value))
    }

    @JvmStatic
    fun requestStatics(activity: Activity?, sceneType: SceneType, category: String, action: String, label: String) {
        send(sceneType, category, action, label, emptyMap())
    }

    @JvmStatic
    fun requestStatics(activity: Activity?, sceneType: SceneType, category: String, action: String, label: String, value: String?) {
        // A null value sends the event with no value field.
        send(sceneType, category, action, label, if (value == null) emptyMap() else mapOf("value" to value))
    }

    @JvmStatic
    fun requestStatics(activity: Activity?, sceneType: SceneType, category: String, action: String, label: String, extras: Map<String, String?>?) {
        val values = HashMap<String, String>()
        // Entries with null values are dropped, so only keys with values reach the server.
        extras?.forEach { (k, v) -> if (v != null) values[k] = v }
        send(sceneType, category, action, label, values)
    }

    /** A full-screen page was shown. */
    @JvmStatic
    @JvmOverloads
    fun accessPageStatics(activity: Activity?, category: String, fromScene: String?, label: String, value: String? = null) {
        // This overload fixes the scene to FULL_SCREEN, and the full overload always sends page
        // views with action 1.
        accessPageStatics(activity, SceneType.FULL_SCREEN, category, fromScene, label, value, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun accessPageStatics(
        activity: Activity?, sceneType: SceneType, category: String, fromScene: String?, label: String,
        value: String?, popMethod: String? = null, condition: String? = null
    ) {
        // Each optional argument gets its own key (from, value, pop_method or condition) only when
        // it is non-null.
        val extras = HashMap<String, String>()
        fromScene?.let { extras["from"] = it }
        value?.let { extras["value"] = it }
        popMethod?.let { extras["pop_method"] = it }
        condition?.let { extras["condition"] = it }
        send(sceneType, category, "1", label, extras)
    }

    /** A half-screen page was shown. */
    @JvmStatic
    @JvmOverloads
    fun accessHalfPageStatics(activity: Activity?, category: String, fromScene: String?, label: String, value: String? = null) {
        accessPageStatics(activity, SceneType.HALF_SCREEN, category, fromScene, label, value, null, null)
    }

    /** The result of asking the carrier for the phone number before a one-tap sign-in. */
    @JvmStatic
    fun requestStaticsPreLogin(label: String, from: Int, code: Int, operatorName: String?, networkType: Int, error: String?) {
        val extras = HashMap<String, String>()
        // from, code and network are always sent as decimal strings; operator and error are sent
        // only when present.
        extras["from"] = from.toString()
        extras["code"] = code.toString()
        operatorName?.let { extras["operator"] = it }
        extras["network"] = networkType.toString()
        error?.let { extras["error"] = it }
        send(null, "0", "0", label, extras)
    }

    @JvmStatic
    fun requestStatisticPage(label: String, page: Int, sceneType: SceneType) {
        // The page number is sent as a string, so page 3 becomes "3".
        send(sceneType, "0", "0", label, mapOf("page" to page.toString()))
    }

    /** Sends the login event of a signed-in user once a run. */
    @JvmStatic
    fun checkNeedCallStaticsApi() {
        // The flag is set before sending and never reset, so a failed send is not retried in this
        // process.
        if (!loginEventSent && MTAccount.isLogin()) {
            loginEventSent = true
            send(null, "0", "0", "login", mapOf("uid" to MTAccount.getUserId()))
        }
    }

    private fun send(sceneType: SceneType?, category: String, action: String, label: String, extras: Map<String, String>) {
        // Without an application no model can be built, so the event is dropped without a log.
        val application = BaseApplication.getApplication() ?: return
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        params["category"] = category
        params["action"] = action
        params["label"] = label
        // Events without a scene type, such as the pre-login and login ones, carry no scene_type
        // key.
        sceneType?.let { params["scene_type"] = it.type }
        if (enterSwitchProcess) {
            params["switch_process"] = "1"
        }
        // Extras go in last, so an extra that reuses a key overrides it; an extra named "label",
        // for example, would replace the label.
        params.putAll(extras)
        try {
            // enqueue runs the call asynchronously. A success is ignored, and failures, whether
            // reported later or thrown while building the call, are only logged with the label.
            AccountCommonModel(application).appStatistics(params).enqueue(object : Callback<AccountApiResult<Any?>> {
                override fun onResponse(call: Call<AccountApiResult<Any?>>, response: Response<AccountApiResult<Any?>>) {}

                override fun onFailure(call: Call<AccountApiResult<Any?>>, t: Throwable) {
                    AccountSdkLog.d("statistics $label failed: $t")
                }
            })
        } catch (e: Exception) {
            AccountSdkLog.d("statistics $label failed: $e")
        }
    }
}
