/*
 * Receives account command broadcasts and routes them to scheme processors, while the companion
 * object keeps track of the one instance it registered. register() and checkRegistered() both lead
 * to innerRegister(), which first unregisters the earlier receiver. It then registers a new
 * receiver either with LocalBroadcastManager or with the application context as a non-exported
 * receiver, depending on the WebView version parsed from the user-agent tag. unRegister() repeats
 * that version check to pick the same channel. onReceive() checks the intent on the calling
 * thread, then parses the JSON payload on the SDK executor and hands it to the processor of the
 * matching AccountSdkCommandData.
 */
package com.renvozo.library.account.webauth

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkExecutorUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkLog.DebugLevel
import com.renvozo.library.account.webauth.parse.AccountSdkCommandData
import com.renvozo.library.application.BaseApplication
import com.renvozo.webview.utils.MTCommandWebH5Utils
import com.renvozo.webview.utils.Utils
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject
import kotlin.jvm.JvmStatic
import kotlin.text.Regex

class AccountSdkTokenBroadcastReceiver : BroadcastReceiver() {

    companion object {
        private const val EXTRAS_DATA = "data"

        private const val EXTRAS_SCHEME = "scheme"

        private const val EXTRAS_URL = "source_url"

        /**
         * Set to true by unRegister() once it finds a live receiver, and reset to false at the end
         * of every innerRegister() call, even one that throws; checkRegistered() reads it to
         * decide whether to register again.
         */
        private val unRegistered = AtomicBoolean(false)
        /**
         * Holds the current receiver weakly so unRegister() can find it; it stays null until an
         * innerRegister() call reaches its end without throwing.
         */
        private var sBroadcastReceiverWeakReference: WeakReference<AccountSdkTokenBroadcastReceiver>? = null

        @JvmStatic
        fun register() {
            // Without an application context there is nothing to register with, so the call
            // returns silently.
            if (BaseApplication.getApplication() == null) {
                return
            }
            innerRegister()
        }

        private fun innerRegister() {
            try {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.v(">>>> Call innerRegister() ! UnRegister() first !")
                }
                val accountSdkTokenBroadcastReceiver = AccountSdkTokenBroadcastReceiver()
                val filter = IntentFilter().apply {
                    addAction("com.renvozo.account")
                }

                // Unregisters whatever receiver the weak reference still holds before the new one
                // is registered; this sets unRegistered to true, which the finally block resets.
                unRegister()
                // 判断是否为本地广播版本
                if (isLocalBroadcasterVersion()) {
                    // LocalBroadcastManager only delivers broadcasts sent through it inside this
                    // process; an empty or unparsable WebView version takes the else branch
                    // instead.
                    LocalBroadcastManager.getInstance(BaseApplication.getApplication()).registerReceiver(accountSdkTokenBroadcastReceiver, filter)
                    AccountSdkLog.i("LocalBroadcastManager register broadcaster complete !")
                } else {
                    // 判断是否为 Android 13 版本
                    val resultIntent = if (Build.VERSION.SDK_INT >= 33) {
                        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; the
                        // returned value is the last matching sticky broadcast or null, and it is
                        // only logged.
                        BaseApplication.getApplication().registerReceiver(accountSdkTokenBroadcastReceiver,
                            filter, Context.RECEIVER_NOT_EXPORTED)
                    } else {
                        // ContextCompat carries the same not-exported flag to platform versions
                        // before 33.
                        ContextCompat.registerReceiver(BaseApplication.getApplication(), accountSdkTokenBroadcastReceiver,
                            filter, ContextCompat.RECEIVER_NOT_EXPORTED)
                    }
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.i("register broadcaster complete ! result is $resultIntent")
                    }
                }
                // Stored only after registration returned normally; if registration throws, the
                // catch logs the error and the reference keeps its earlier value.
                sBroadcastReceiverWeakReference = WeakReference(accountSdkTokenBroadcastReceiver)
            } catch (error: Throwable) {
                AccountSdkLog.e("innerRegister$error", error)
            } finally {
                // Runs even when registration throws, so checkRegistered() will not retry a failed
                // attempt until another unRegister() sets the flag again.
                unRegistered.set(false)
            }
        }

        /**
         * Captures the dotted numeric run after the WebView marker, such as 5.5.2; any text after
         * the last digit group is not captured.
         */
        private val MT_WEBVIEW_REGEX = Regex("""MTWebView/(\d+(?:\.\d+)*)""")

        private fun extractMTWebViewVersionNumber(userAgent: String): String? {
            val result = MT_WEBVIEW_REGEX.find(userAgent)
            result?.let {
                // Group 1 is the version without the marker prefix; only the first match in the
                // tag is used.
                return it.groupValues[1] // 提取后的版本号
            }
            return null // 如果没有找到匹配项，返回 null
        }

        private fun isLocalBroadcasterVersion(): Boolean {
            val context = BaseApplication.getApplication()
            val tag = Utils.getMeituUATag(context, "")
            val webViewVersion = extractMTWebViewVersionNumber(tag) ?: ""
            // No version in the tag means the system broadcast path, the same result as a version
            // below the thresholds.
            if (webViewVersion.isEmpty()) {
                AccountSdkLog.d("isLocalBroadcasterVersion = false, webViewVersion is empty, tag = $tag")
                return false
            }
            // Exceptions from the comparison are logged and treated as false, so registration
            // falls back to the system path and does not fail.
            val result = try {
                isLocalBroadcasterVersion(webViewVersion)
            } catch (e: Exception) {
                AccountSdkLog.d("isLocalBroadcasterVersion error, webViewVersion = $webViewVersion, tag = $tag , ${e.message}")
                false
            }
            AccountSdkLog.d("isLocalBroadcasterVersion = $result, webViewVersion = $webViewVersion")
            return result
        }

        /**
         * @param webViewVersion 版本号字段
         *
         * 满足以下条件时使用本地广播：
         *  5.4.x 需 5.4.3 及以上版本
         *  5.5.x 需 5.5.1 及以上版本
         *  其它版本需 5.6.1 及以上版本
         */
        private fun isLocalBroadcasterVersion(webViewVersion: String): Boolean {
            // Branches by prefix: 5.4.2 against 5.4.3 gives false, 5.5.1 gives true, 5.6.0 falls
            // to the else branch and is below 5.6.1 so it gives false, and 6.0 gives true.
            return when {
                webViewVersion.startsWith("5.4") -> {
                    compareVersion(webViewVersion, "5.4.3") >= 0
                }
                webViewVersion.startsWith("5.5") -> {
                    compareVersion(webViewVersion, "5.5.1") >= 0
                }
                else -> {
                    compareVersion(webViewVersion, "5.6.1") >= 0
                }
            }
        }

        /**
         * 比较版本号大小，version1 >= version2 返回 >=0 的值
         */
        private fun compareVersion(version1: String, version2: String): Int {
            // Non-numeric segments count as 0, so 5.6.1-beta splits into 5, 6 and 1-beta, compares
            // as 5.6.0 and ranks below 5.6.1.
            val parts1 = version1.split(".").map { it.toIntOrNull() ?: 0 }
            val parts2 = version2.split(".").map { it.toIntOrNull() ?: 0 }
            val maxLength = maxOf(parts1.size, parts2.size)

            for (i in 0 until maxLength) {
                val part1 = if (i < parts1.size) parts1[i] else 0
                val part2 = if (i < parts2.size) parts2[i] else 0

                val comparison = part1.compareTo(part2)
                if (comparison != 0) return comparison
            }
            return 0
        }

        @JvmStatic
        fun checkRegistered(activity: Activity?) {
            // Re-registers only after an unRegister() removed a live receiver, and only for
            // activities whose class name starts with com.renvozo; a null activity or any other
            // package leaves the state unchanged.
            if (unRegistered.get() && activity != null) {
                val className = activity.javaClass.name
                if (className.startsWith("com.renvozo")) {
                    if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
                        AccountSdkLog.d("It has unregistered ! So on activity created , need to register new one again !")
                    }
                    innerRegister()
                }
            }
        }

        @JvmStatic
        fun unRegister() {
            if (sBroadcastReceiverWeakReference != null) {
                val tokenBroadcastReceiver = sBroadcastReceiverWeakReference!!.get()
                if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
                    AccountSdkLog.d("unRegister() begin ! receiver is $tokenBroadcastReceiver")
                }

                // A receiver the garbage collector has already reclaimed is skipped, and
                // unRegistered is left unchanged.
                if (tokenBroadcastReceiver != null) {
                    try {
                        // Set before the unregister call, so the flag is true even if
                        // unregistering throws.
                        unRegistered.set(true)
                        // 判断是否为本地广播版本
                        if (isLocalBroadcasterVersion()) {
                            // The channel is chosen by rerunning the version check on the current
                            // user-agent tag, so it matches innerRegister() as long as the tag
                            // yields the same version.
                            LocalBroadcastManager.getInstance(BaseApplication.getApplication()).unregisterReceiver(tokenBroadcastReceiver)
                        } else {
                            BaseApplication.getApplication().unregisterReceiver(tokenBroadcastReceiver)
                        }
                        // Clearing the referent makes later unRegister() calls find null and skip,
                        // while the reference object itself stays non-null.
                        sBroadcastReceiverWeakReference!!.clear()
                    } catch (t: Throwable) {
                        AccountSdkLog.e("unRegister$t", t)
                    }
                }
            } else {
                if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
                    AccountSdkLog.w("unRegister failed ! sBroadcastReceiverWeakReference is null !")
                }
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Without the web account listener the broadcast is dropped before any parsing.
        if (MTAccount.getWebAccountListener() == null) {
            if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
                AccountSdkLog.e("----- AccountSdkTokenBroadcastReceiver onReceive() listener is null ")
            }
            return
        }

        val bundle = intent.extras
        if (bundle == null) {
            if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
                AccountSdkLog.e("----- AccountSdkTokenBroadcastReceiver onReceive() bundle is null ")
            }
            return
        }
        // A missing data extra reads as the empty default and is rejected by the check below.
        val data = bundle.getString(EXTRAS_DATA, "")
        if (TextUtils.isEmpty(data)) {
            if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
                AccountSdkLog.e("----- AccountSdkTokenBroadcastReceiver onReceive() data is empty !")
            }
            return
        }

        if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
            AccountSdkLog.i("------ AccountSdkTokenBroadcastReceiver receives data:$data")
        }

        // JSON parsing and processing run on the SDK executor, and onReceive returns right after
        // scheduling; only JSONException is caught inside.
        AccountSdkExecutorUtil.execute(Runnable {
            try {
                val jsonObject = JSONObject(data)
                val scheme = jsonObject.optString(EXTRAS_SCHEME)
                if (TextUtils.isEmpty(scheme)) {
                    if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
                        AccountSdkLog.e("----- AccountSdkTokenBroadcastReceiver scheme is empty !")
                    }
                    return@Runnable
                }

                // Maps the scheme string to a command entry; an unknown scheme gives null and
                // stops processing.
                val commandData = AccountSdkCommandData.setScheme(scheme)
                if (commandData == null) {
                    if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
                        AccountSdkLog.e("----- AccountSdkTokenBroadcastReceiver commandData is null !")
                    }
                    return@Runnable
                }
                if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
                    AccountSdkLog.d("----- AccountSdkTokenBroadcastReceiver commandData is $commandData")
                }
                // Only the web-open-login command checks its origin: source_url comes from the
                // intent extras, not the JSON, and a missing or empty URL passes while a non-empty
                // one must have a whitelisted host.
                if (commandData == AccountSdkCommandData.WEB_OPEN_LOGIN) {
                    val url = intent.getStringExtra(EXTRAS_URL)
                    if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
                        AccountSdkLog.i("AccountSdkCommandData.WEB_OPEN_LOGIN url :$url")
                    }
                    if (!TextUtils.isEmpty(url) && !MTCommandWebH5Utils.isWhiteListHost(url)) {
                        if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
                            AccountSdkLog.w("AccountSdkTokenBroadcastReceiver url is not in the WhiteList! $url")
                        }
                        return@Runnable
                    }
                }

                // The processor receives the whole JSON object, including the scheme field.
                val processor = commandData.schemeProcessor
                if (processor != null) {
                    processor.parse(jsonObject)
                } else {
                    if (AccountSdkLog.getDebugLevel() != DebugLevel.NONE) {
                        AccountSdkLog.e("----- AccountSdkTokenBroadcastReceiver processor is null ")
                    }
                }
            } catch (t: JSONException) {
                AccountSdkLog.e(t.toString(), t)
            }
        })
    }
}
