/*
 * Decides whether a log type should be dropped under a sampling strategy cached on ApmContext.
 * When no strategy is cached yet, it fetches one with a blocking HTTP GET. It then caches both the
 * JSON and its "extra" object as a string map. It returns true only when the strategy's "switch"
 * is true and logType is a key of that map. Every other path returns false, including errors,
 * which are caught and logged. A NoClassDefFoundError is the exception: it is rethrown in test
 * mode.
 */
package com.renvozo.library.optimus.apm

import android.os.Looper
import android.text.TextUtils
import com.renvozo.grace.http.HttpClient
import com.renvozo.grace.http.HttpRequest
import com.renvozo.library.optimus.apm.utils.ApmLogger
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

class ApmFilterStrategy {
    companion object {

        /**
         * A true result means the log of this type is filtered out.
         */
        @JvmStatic
        fun checkStrategyFilter(apmContext: ApmContext?, logType: String?): Boolean {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("checkStrategyFilter() call: logType= $logType")
            }
            // A null context or an empty or null logType is never filtered.
            if (apmContext == null || TextUtils.isEmpty(logType)) {
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("checkStrategyFilter(): have null params")
                }
                return false
            }
            try {
                var strategyObj = apmContext.strategyObj
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("checkStrategyFilter(): strategyObj=$strategyObj")
                }
                if (strategyObj != null) {
                    // On the cached path, extraMap may still be null, for example when an earlier
                    // response had no "extra" or a nonzero err_code. In that case the result is
                    // false.
                    val switchValue = strategyObj.optBoolean("switch", false)
                    val extraMap = apmContext.extraMap
                    if (extraMap != null && switchValue && extraMap.containsKey(logType)) {
                        if (ApmLogger.isLogOpen()) {
                            ApmLogger.d("checkStrategyFilter(): apm in filter strategy, canceled 2.")
                        }
                        return true
                    }
                } else {
                    // This exception is caught by the Throwable handler below, so on the main
                    // thread the call only logs and returns false, without fetching.
                    if (Thread.currentThread() == Looper.getMainLooper().thread) {
                        if (ApmLogger.isLogOpen()) {
                            ApmLogger.e("Don't execute it on the main-thread")
                        }
                        throw Exception("Don't execute it on the main-thread")
                    }
                    val apmHttpRequest = HttpRequest("GET")
                    apmHttpRequest.url(apmContext.strategyUrl)
                    // The "app" and "info" query parameters are added only when their values are
                    // non-empty.
                    if (!TextUtils.isEmpty(apmContext.packageName)) {
                        apmHttpRequest.addUrlParam("app", apmContext.packageName)
                    }
                    if (!TextUtils.isEmpty(apmContext.gid)) {
                        apmHttpRequest.addUrlParam("info", apmContext.gid)
                    }
                    // Blocks until the response arrives. A network exception ends in the Throwable
                    // handler, and nothing is cached, so the next call fetches again.
                    val response = HttpClient.getInstance().requestSync(apmHttpRequest)
                    val okHttpResponse = response.okhttpRespone()
                    val body = okHttpResponse.body
                    if (body != null) {
                        // A body that is not valid JSON throws here and is caught below. A null
                        // body leaves strategyObj null, so nothing is cached and false is
                        // returned.
                        strategyObj = JSONObject(body.string())
                    }
                    if (strategyObj != null) {
                        if (ApmLogger.isLogOpen()) {
                            ApmLogger.d("Strategy Result$strategyObj")
                        }
                        val obj = strategyObj.toString()
                        if (!TextUtils.isEmpty(obj) && obj.startsWith("{") && obj.endsWith("}")) {
                            // The strategy is cached even when err_code is nonzero. Later calls
                            // then take the cached path and never refetch.
                            apmContext.strategyObj = strategyObj
                            // Without a default, a missing "switch" reads as false.
                            val switchValue = strategyObj.optBoolean("switch")
                            val extra = strategyObj.optJSONObject("extra")
                            val errCode = strategyObj.optInt("err_code")
                            val errorMsg = strategyObj.optString("err_msg")
                            if (ApmLogger.isLogOpen()) {
                                ApmLogger.d("checkStrategyFilter():  errCode= " + errCode + " , switchValue= " + switchValue + " , errorMsg= " + errorMsg)
                            }
                            if (extra != null && errCode == 0) {
                                if (ApmLogger.isLogOpen()) {
                                    ApmLogger.d("采样策略获取成功, extra: $extra")
                                }
                                // Only the keys matter for filtering. For example, extra
                                // {"crash":"1"} with switch true and logType "crash" returns true.
                                val map = ConcurrentHashMap<String, String>()
                                val keys = extra.keys()
                                while (keys.hasNext()) {
                                    val key = keys.next()
                                    val value = extra.getString(key)
                                    map[key] = value
                                }
                                apmContext.extraMap = map
                                if (switchValue && map.containsKey(logType)) {
                                    if (ApmLogger.isLogOpen()) {
                                        ApmLogger.d("checkStrategyFilter(): apm in filter strategy, canceled 3.")
                                    }
                                    return true
                                }
                            } else {
                                if (ApmLogger.isLogOpen()) {
                                    ApmLogger.w("采样策略获取失败, errCode: " + errCode + "  , errorMsg: " + errorMsg)
                                }
                            }
                        }
                    }
                }
            } catch (e: NoClassDefFoundError) {
                // A missing class is rethrown only when isTest is set. Otherwise it is logged and
                // the call returns false.
                ApmLogger.e("" + e)
                if (apmContext.isTest) {
                    throw e
                }
            } catch (e: Throwable) {
                // Any other failure, including the main-thread guard above, is logged at debug
                // level only.
                ApmLogger.d("" + e)
            }
            // Reached when the log is not filtered or when the strategy could not be obtained.
            return false
        }
    }
}
