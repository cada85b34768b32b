/*
 * Shapes account error logs and hands them on for delivery. The companion formats messages and
 * packs level, scene, field, path and log text, together with the SDK version, into one JSON
 * object. It passes that object to the reporter returned by MTAccount.getReportLog(). Subclasses
 * do the delivery through the abstract report method, and the enums supply the string codes
 * written into the JSON.
 */
package com.renvozo.library.account.open

import java.io.PrintWriter
import java.io.StringWriter
import org.json.JSONObject

/**
 * 登录上报错误日志
 */
abstract class AccountLogReport {
    companion object {

        private const val KEY_SENSE = "sense"
        private const val KEY_LEVEL = "level"
        private const val KEY_ACCOUNT_SDK_VERSION = "account_version"
        private const val KEY_FIELD = "field"
        private const val KEY_PATH = "path"
        private const val KEY_LOG: String = "content"

        @JvmField
        val LOG_TAG = "MTAccount"

        @JvmStatic
        fun convert2String(e: Throwable?): String {
            if (e == null) {
                return ""
            }

            // The full stack trace, including any causes, is printed into an in-memory writer and
            // returned as text.
            val errorsWriter = StringWriter()
            e.printStackTrace(PrintWriter(errorsWriter))

            return errorsWriter.buffer.toString() ?: ""
        }

        @JvmStatic
        fun httpCodeError(code: Int): String {
            return "http code is not 200:$code"
        }

        @JvmStatic
        fun fromJsonError(text: String): String {
            return "fromJson error:$text"
        }

        @JvmStatic
        fun report(
            level: Level,
            sense: Sense,
            field: Field,
            path: String,
            log: String
        ) {
            // For example, report(Level.E, Sense.LOGIN, Field.ERROR_INFO, "p", httpCodeError(404))
            // writes sense "login", field "error_info", path "p", content "http code is not
            // 200:404" and level "E" next to the SDK version.
            val json = JSONObject()
            json.put(KEY_ACCOUNT_SDK_VERSION, MTAccount.getSDKVersion())
            json.put(KEY_SENSE, sense.value)
            json.put(KEY_FIELD, field.value)
            json.put(KEY_PATH, path)
            json.put(KEY_LOG, log)
            json.put(KEY_LEVEL, level.value)
            MTAccount.getReportLog().report(level, LOG_TAG, json)
        }
    }

    // 界面
    enum class Sense(val value: String) {
        LOGIN("login"),
        REGISTER("register"),
        VERIFY("verify"),
        /**
         * The value reported here does not follow the constant's name.
         */
        INVALID_DATA("gson_opt"),
        QUICK_LOGIN("quick_login"),
        ACCOUNT_MANAGER("account_manager"),
        WEB_VIEW("web_view"),
        REFRESH_TOKEN("refresh_token")
    }

    //_log错误类型
    enum class Field(val value: String) {
        ERROR_INFO("error_info"), ARGS_VALUE("args_value"), DEBUG_INFO("debug_info")
    }

    //等级
    enum class Level(val value: String) {
        D("D"),
        I("I"),
        W("W"),
        E("E")
    }

    /**
     * 统计回调
     * @param level 等级
     * @param tag 统计标签
     * @param json 需要统计的数据
     */
    abstract fun report(level: Level, tag: String, json: JSONObject)

}
