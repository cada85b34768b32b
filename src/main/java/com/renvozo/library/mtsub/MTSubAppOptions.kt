/*
 * Holds the settings for the subscription library. A Builder collects values through chained
 * setters, and build() passes them through a private secondary constructor into the private
 * primary one, so instances come only from the Builder. Several setters also write into
 * RuntimeInfo or SubRequest at call time, so those effects take hold even before build() runs, and
 * the last call wins. Creating an instance also installs an SSLog writer that depends on the
 * chosen environment.
 */
package com.renvozo.library.mtsub

import com.renvozo.library.mtsub.core.api.SubRequest
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsub.core.log.SimpleSSLogWriter

/**
 * The primary constructor is private, so every instance goes through Builder.build(). The internal
 * var fields can still be changed inside the module after construction.
 */
class MTSubAppOptions private constructor(
    /**
     * 服务器环境
     */
    val apiEnvironment: ApiEnvironment,
    /**
     * 用户 id access token
     */
    internal var userIdAccessToken: String?,
    /**
     * 是否开启隐私控制
     */
    internal var privacyControl: Boolean,
    /**
     * 是否获取兑换前缀
     */
    internal var isGetRedeemPrefix: Boolean,
    /**
     * 应用 ID
     */
    internal var appId: Long,
    internal var gid: String?,
    /**
     * 预期语言
     */
    internal var expectedLanguage: String?,
    /**
     * 预期国家
     */
    internal var expectedCountry: String?,
    /**
     * 是否支持 Google 权益到 uid
     */
    internal var googleSupportsRightsToUid: Boolean,
    /**
     * Google Play 升级模式，可为 null
     */
    internal var googleUpgradeMode: Int? = null,
    /**
     * Google Play 降级模式，可为 null
     */
    internal var googleDowngradeMode: Int? = null,
    /**
     * 统计埋点服务
     */
    internal var asService: IMTSAnalyticsService? = null
) {

    /**
     * Every instance hands SSLog a new SimpleSSLogWriter. Its argument depends only on
     * apiEnvironment: BETA, PRE and DEV share one value, and ONLINE gets another.
     */
    init {
        // 非线上环境输出更详细的日志
        when (apiEnvironment) {
            ApiEnvironment.BETA, ApiEnvironment.PRE, ApiEnvironment.DEV -> {
                SSLog.setPluginLogImp(SimpleSSLogWriter(2))
            }
            ApiEnvironment.ONLINE -> {
                SSLog.setPluginLogImp(SimpleSSLogWriter(7))
            }
        }
    }

    /**
     * Copies the Builder's current values in the primary constructor's parameter order. Adding a
     * field means adding it in both places, in the same position.
     */
    private constructor(builder: Builder) : this(
        builder.apiEnvironment,
        builder.userIdAccessToken,
        builder.privacyControl,
        builder.isGetRedeemPrefix,
        builder.appId,
        builder.gid,
        builder.expectedLanguage,
        builder.expectedCountry,
        builder.googleSupportsRightsToUid,
        builder.googleUpgradeMode,
        builder.googleDowngradeMode,
        builder.asService)

    /**
     * Only the environment, token and privacy flag are printed. The other settings do not appear
     * in this text.
     */
    override fun toString(): String {
        return "MTSubAppOptions(apiEnvironment='${apiEnvironment}',userIdAccessToken='${userIdAccessToken}',privacyControl='${privacyControl}')"
    }

    class Builder {
        /**
         * With no setter called, options target PRE with privacy control on, and every other field
         * false, 0 or null.
         */
        var apiEnvironment: ApiEnvironment = ApiEnvironment.PRE
            private set

        var userIdAccessToken: String? = null
            private set

        var privacyControl = true
            private set

        var googleSupportsRightsToUid = false
            private set

        var isGetRedeemPrefix = false
            private set

        var appId = 0L
            private set

        var gid: String? = null
            private set

        var expectedLanguage: String? = null
            private set

        var expectedCountry: String? = null
            private set

        var googleUpgradeMode: Int? = null
            private set

        var googleDowngradeMode: Int? = null
            private set

        var asService: IMTSAnalyticsService? = null
            private set

        fun setApiEnvironment(apiEnvironment: ApiEnvironment): Builder {
            this.apiEnvironment = apiEnvironment
            return this
        }

        fun setUserIdAccessToken(accessToken: String?): Builder {
            userIdAccessToken = accessToken
            return this
        }

        fun setPrivacyControl(privacyControl: Boolean): Builder {
            this.privacyControl = privacyControl
            return this
        }

        fun setGoogleSupportsRightsToUid(googleSupportsRightsToUid: Boolean): Builder {
            this.googleSupportsRightsToUid = googleSupportsRightsToUid
            return this
        }

        /**
         * This only writes RuntimeInfo.defaultAppId. The Builder's appId field stays 0 unless
         * setGetRedeemPrefix is also called.
         */
        fun setAppId(appId: String): Builder {
            RuntimeInfo.defaultAppId = appId
            return this
        }

        /**
         * Sets the flag and the numeric id, and also overwrites RuntimeInfo.defaultAppId. For
         * example, setGetRedeemPrefix(true, 123L) stores 123 here and "123" in RuntimeInfo,
         * replacing any earlier setAppId value.
         */
        fun setGetRedeemPrefix(isGet: Boolean, appId: Long): Builder {
            isGetRedeemPrefix = isGet
            this.appId = appId
            RuntimeInfo.defaultAppId = appId.toString()
            return this
        }

        /**
         * The gid is also pushed to SubRequest right away, so a later call replaces what
         * SubRequest holds even if build() is never called.
         */
        fun setGid(gid: String): Builder {
            this.gid = gid
            SubRequest.setGid(gid)
            return this
        }

        /**
         * Like setGid, this writes SubRequest during the call, so it takes effect even if build()
         * is never called.
         */
        fun setExpectedLanguage(expectedLanguage: String): Builder {
            this.expectedLanguage = expectedLanguage
            SubRequest.setExpectedLanguage(expectedLanguage)
            return this
        }

        /**
         * Also written to SubRequest at once, matching setExpectedLanguage.
         */
        fun setExpectedCountry(expectedCountry: String): Builder {
            this.expectedCountry = expectedCountry
            SubRequest.setExpectedCountry(expectedCountry)
            return this
        }

        fun setGoogleUpgradeMode(googleUpgradeMode: Int?): Builder {
            this.googleUpgradeMode = googleUpgradeMode
            return this
        }

        fun setGoogleDowngradeMode(googleDowngradeMode: Int?): Builder {
            this.googleDowngradeMode = googleDowngradeMode
            return this
        }

        fun setAnalyticsService(asService: IMTSAnalyticsService?): Builder {
            this.asService = asService
            return this
        }

        /**
         * Takes a snapshot of the Builder's fields. Calling setters after build() does not change
         * options already built, though they still update RuntimeInfo and SubRequest.
         */
        fun build(): MTSubAppOptions {
            return MTSubAppOptions(this)
        }
    }

    enum class Channel {
        /**
         * 默认渠道
         */
        DEFAULT,
        /**
         * Google
         */
        GOOGLE,
        /**
         * 全渠道
         */
        ALL
    }

    /**
     * Decides which branch the init block takes; the Builder defaults to PRE.
     */
    enum class ApiEnvironment {
        /**
         * 预览环境
         */
        PRE,

        /**
         * 灰度环境
         */
        BETA,
        /**
         * 线上环境
         */
        ONLINE,
        /**
         * 测试环境
         */
        DEV,
    }
}
