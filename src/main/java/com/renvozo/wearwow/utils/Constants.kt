/*
 * Builds API, image and H5 page addresses. Every getter rereads the override system property on
 * each call, so setting the property at runtime changes all later results.
 */
package com.renvozo.wearwow.utils

import android.content.Context
import java.net.URI

/**
 * 服务地址与 H5 页面地址。
 * 每个地址都先读设置 `wearwow.server`（启动命令与测试把它指向本机的替身服务），没有时用下面的主机。
 */
object Constants {
    private const val SERVER_SETTING = "wearwow.server"
    private const val API_HOST = "https://api.example"
    private const val IMAGE_HOST = "https://cdn.example"
    private const val H5_HOST = "https://h5.example"

    /** 接口域名 */
    fun baseUrl(): String = System.getProperty(SERVER_SETTING) ?: API_HOST

    private fun imageHost(): String = System.getProperty(SERVER_SETTING) ?: IMAGE_HOST

    private fun h5Url(path: String): String = (System.getProperty(SERVER_SETTING) ?: H5_HOST) + path

    /** 图片 key 补全为完整 URL；已是 URL 的原样返回，空串返回空串 */
    fun ensureImageUrl(key: String): String = when {
        // Relative keys get the image host and a single slash: both "a/b.png" and "/a/b.png"
        // become host + "/a/b.png".
        key.isBlank() -> ""
        key.startsWith("http://") || key.startsWith("https://") -> key
        else -> imageHost() + "/" + key.removePrefix("/")
    }

    /** 从图片 URL 取对象存储路径（如 haibao/pt/x.png）；不是 URL 时原样返回 */
    fun extractImagePath(url: String?): String {
        if (url.isNullOrBlank()) return ""
        if (!url.startsWith("http://") && !url.startsWith("https://")) return url
        return try {
            // Keeps only the URI path without its leading slash, so the host and query are
            // dropped. A URL that fails to parse is returned unchanged.
            URI(url).path.orEmpty().removePrefix("/")
        } catch (e: Exception) {
            url
        }
    }

    /** H5 默认参数：语言 */
    fun appendH5DefaultParams(url: String): String {
        // Appends with & when the URL already has a query; otherwise it starts one.
        val separator = if (url.contains("?")) "&" else "?"
        return url + separator + "lang=" + java.util.Locale.getDefault().language
    }

    /**
     * Only the agreement and privacy detail pages carry the language, and it is taken from the
     * context's first configured locale rather than the default Locale.
     */
    fun wearWowUserAgreementUrl(context: Context): String =
        h5Url("/h5/agreement/user?lang=" + context.resources.configuration.locales[0].language)

    fun subscribeMemberServiceUrl(): String = h5Url("/h5/agreement/member_service")

    fun personalInformationDetailUrl(context: Context): String =
        h5Url("/h5/agreement/privacy?lang=" + context.resources.configuration.locales[0].language)

    fun personalInfoCollectionUrl(): String = h5Url("/h5/agreement/info_collection")

    fun thirdPartySharingUrl(): String = h5Url("/h5/agreement/third_party_sharing")

    fun childPrivacyPolicyUrl(): String = h5Url("/h5/agreement/child_privacy")

    fun aiRuleUrl(): String = h5Url("/h5/agreement/ai_rule")

    fun accountRuleUrl(): String = h5Url("/h5/agreement/account_rule")

    fun privacyPolicySummaryUrl(): String = h5Url("/h5/agreement/privacy_summary")

    fun permissionUseInfoUrl(): String = h5Url("/h5/agreement/permission_use")

    fun licensesInfoUrl(): String = h5Url("/h5/agreement/licenses")

    fun feedbackUrl(): String = h5Url("/h5/feedback")
}
