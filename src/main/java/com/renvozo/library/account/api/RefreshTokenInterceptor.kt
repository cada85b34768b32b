/*
 * Keeps the stored access token fresh around each request and retries once when a response reports
 * an expired token. Before sending, it reads the saved login state for the host client and
 * refreshes it if the session is valid and inside its refresh window. After the response,
 * isTokenExpired inspects the JSON meta code; on an expiry code the interceptor refreshes and
 * resends, or resends without an access token. One static semaphore serializes both refresh
 * sections across instances, and refreshToken is also synchronized per instance. The
 * Ignore_Refresh_Token and Ignore_Access_Token markers let callers opt out and are removed before
 * sending.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.renvozo.library.account.api

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkRefreshTokenBean
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkCheckOfflineUtil
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkRefreshUserUtil
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.Semaphore
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import okio.GzipSource

open class RefreshTokenInterceptor : Interceptor {

    companion object {
        const val KEY_IGNORE_REFRESH_TOKEN = "Ignore_Refresh_Token"
        const val KEY_IGNORE_ACCESS_TOKEN = "Ignore_Access_Token"

        const val KEY_SKIP_SIG = "Skip_Sig"

        @JvmStatic
        var enabled = true

        /**
         * This single permit is shared by all instances, so only one thread at a time runs a
         * pre-send check or a post-response retry; it is released before the main request, so
         * ordinary calls still proceed concurrently.
         */
        private val semaphore = Semaphore(1)
    }

    /**
     * Holds the URL of the most recently sent request and is used only in the parse-error report
     * of isTokenExpired.
     */
    var currentUrl: String? = null

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val hostClientId = MTAccount.getHostClientId()

        semaphore.acquire()

        var newRequest: Request

        val request = chain.request()
        // True when the Ignore_Access_Token header is absent or empty. When the header is present,
        // it is removed here and an expiry response is always retried: with the new token if the
        // refresh succeeds, otherwise with Skip-Access-Token so that HeaderInterceptor adds no
        // token.
        val ignoreAccessToken = request.header(KEY_IGNORE_ACCESS_TOKEN).isNullOrEmpty()
        newRequest = if (ignoreAccessToken) request else request.removeHeader(KEY_IGNORE_ACCESS_TOKEN)

        try {

            val ignoreRefreshToken = request.header(KEY_IGNORE_REFRESH_TOKEN)

            // Without Ignore_Refresh_Token, a valid session inside its refresh window is refreshed
            // before sending; with that header, the header is stripped and the pre-send refresh is
            // skipped.
            if (ignoreRefreshToken.isNullOrEmpty()) {

                val loginConnect =
                    AccountSdkTokenKeeperUtils.readAccessToken(hostClientId)

                if (AccountSdkTokenKeeperUtils.isSessionValid(loginConnect)
                    && AccountSdkTokenKeeperUtils.isInTokenRefreshTime(loginConnect)
                ) {
                    AccountSdkLog.d("RefreshTokenInterceptor1")

                    // 刷新 accessToken
                    refreshToken(chain, loginConnect)
                }
            } else {
                if (!TextUtils.isEmpty(ignoreRefreshToken)) {
                    newRequest = newRequest.removeHeader(KEY_IGNORE_REFRESH_TOKEN)
                }
                AccountSdkLog.d("ignoreRefreshToken : $ignoreRefreshToken")
            }

        } finally {
            // Releasing in finally keeps a throwing refreshToken from holding the permit and
            // blocking every later request.
            semaphore.release()
        }

        var response = chain.proceed(newRequest)
        // This is set only after proceed returns, so a failing call leaves the previous URL in
        // place.
        currentUrl = newRequest.url().toString()

        // isTokenExpired may itself clear the stored login state, so the state read below can
        // already be empty.
        if (isTokenExpired(response)) {
            semaphore.acquire()
            try {
                AccountSdkLog.d("RefreshTokenInterceptor semaphore.acquire()")

                // The state is re-read under the permit because another thread may have changed it
                // while this one waited.
                val oldOauthBean = AccountSdkTokenKeeperUtils.readAccessToken(hostClientId)
                // Example: with no Ignore_Access_Token header and an empty stored token, this
                // block is skipped and the expired response is returned as is; with the header
                // present, the block always runs.
                if (!oldOauthBean.access_token.isNullOrEmpty() || !ignoreAccessToken) {
                    var refreshed = false
                    if (AccountSdkTokenKeeperUtils.isSessionValid(oldOauthBean)
                        && AccountSdkTokenKeeperUtils.isInTokenRefreshTime(oldOauthBean)
                    ) {
                        AccountSdkLog.d("RefreshTokenInterceptor2")
                        val sessionNew =
                            refreshToken(
                                chain,
                                oldOauthBean
                            )

                        // A refresh counts as successful only if it returns a non-empty access
                        // token.
                        refreshed = !sessionNew.isNullOrEmpty()
                    }
                    if (refreshed) {
                        // The request is resent once, and the second response is not checked for
                        // expiry.
                        response = chain.proceed(newRequest)
                    } else if (!ignoreAccessToken) {
                        // 未刷新成功时，不带 Access-Token 重新请求
                        response = chain.proceed(newRequest.addHeader(HeaderInterceptor.KEY_SKIP_ACCESS_TOKEN, "ignore-Access"))
                    }
                }
            } finally {
                AccountSdkLog.d("RefreshTokenInterceptor semaphore.release()")
                semaphore.release()
            }
        }

        return response
    }

    /**
     * Posts a signed form to /oauth/refresh_token.json on the current API host via chain.proceed,
     * so only interceptors after this one see it, and returns the new access token or null. On
     * success, the new token set is stored for the host client. Codes 10109 and 10111 clear the
     * stored login state, and 10112 is reported to AccountLogReport.
     */
    @Synchronized
    @Throws(IOException::class)
    open fun refreshToken(
        chain: Interceptor.Chain,
        oldOauthBean: AccountSdkLoginConnectBean
    ): String? {
        var newSession: String? = null
        val apiPath = "/oauth/refresh_token.json"
        val loginSuccessUrl = MTAccount.getCurrentApiHost() + apiPath
        val requestBuilder =
            Request.Builder().url(loginSuccessUrl)

        // 标记跳过签名
        requestBuilder.addHeader(KEY_SKIP_SIG, "skip")

        // 设置 AccessToken
        requestBuilder.addHeader(HeaderInterceptor.KEY_ACCESS_TOKEN, oldOauthBean.access_token)

        // The same params map feeds both the form fields and the signed values, which keeps the
        // two in the same order.
        val params = AccountSdkHttpUtils.getCommonHttpParams()

        // 添加 refreshToken 参数
        params["refresh_token"] = oldOauthBean.refresh_token
        params["from_sdk"] = "1"

        val formBuilder = FormBody.Builder()

        params.forEach {
            formBuilder.add(it.key, it.value)
        }

        // This request is built only so that signRequest can read its path and Access-Token
        // header, and the body is rebuilt with the signature appended. Skip_Sig keeps a later
        // HttpSignInterceptor from signing it again.
        HttpSignInterceptor.signRequest(requestBuilder.post(formBuilder.build()).build(), params.values.toTypedArray())
            ?.apply {
                formBuilder.add(HttpSignInterceptor.KEY_SIG, sig)
                formBuilder.add(HttpSignInterceptor.KEY_SIG_VERSION, sigVersion)
                formBuilder.add(HttpSignInterceptor.KEY_SIG_TIME, sigTime)
            }

        val response =
             chain.proceed(requestBuilder.post(formBuilder.build()).build())

        var baseBean: AccountApiResult<AccountSdkRefreshTokenBean.ResponseBean>
        // The whole body is read as text; unparseable JSON is replaced by a result holding only a
        // default meta.
        val json = response.body()?.string()

        AccountSdkLog.d("refreshToken $json")
        baseBean = try {
            AccountSdkJsonUtil.fromJson(json, object: TypeToken<AccountApiResult<AccountSdkRefreshTokenBean.ResponseBean>>(){}.type)
        } catch (e: Exception) {
            AccountApiResult(AccountApiResult.MetaBean())
        }

        if (baseBean.isSuccessful) {
            val successBean = AccountSdkLoginSuccessBean().apply {
                access_token = baseBean.response!!.access_token
                expires_at = baseBean.response.expires_at
                refresh_token = baseBean.response.refresh_token
                refresh_expires_at = baseBean.response.refresh_expires_at
                refresh_time = baseBean.response.refresh_time
                webview_token = baseBean.response.webviewToken
            }
            AccountSdkTokenKeeperUtils.refreshAccessToken(
                successBean, MTAccount.getHostClientId()
            )
            newSession = baseBean.response!!.access_token
        } else {
            // Any other failure code just leaves newSession null.
            when (baseBean.meta.code) {
                10109,
                10111 -> {
                    // 清除本地登录态
                    AccountSdkTokenKeeperUtils.clear(MTAccount.getHostClientId())
                }
                10112 -> {
                    AccountLogReport.report(
                        AccountLogReport.Level.E,
                        AccountLogReport.Sense.REFRESH_TOKEN,
                        AccountLogReport.Field.ERROR_INFO,
                        "refresh_token",
                        "$oldOauthBean, ${AccountLogReport.convert2String(MTAccount.exception as Throwable)}"
                    )
                }
            }
        }

        // The body was already consumed by string(), and closing releases the response before
        // returning.
        response.close()

        AccountSdkLog.d("RefreshTokenInterceptor refreshToken ")
        return newSession
    }

    /**
     * Returns true for a JSON response whose meta code is 10109, 10111 or 10110, and false for
     * non-JSON, unparseable or other-code responses. It reads only copies of the buffered body, so
     * the caller can still consume the response.
     */
    @Throws(IOException::class)
    open fun isTokenExpired(response: Response): Boolean {
        val contentType = response.header("Content-Type")
        if (contentType?.contains("application/json") == true) {
            response.body()?.source()?.run {
                // Everything below works on clones of this buffer, so the original body stays
                // unread.
                this.request(Long.MAX_VALUE) // Buffer the entire body.
                var buffer = this.buffer()
                // 是否GZIP压缩
                val gzip: Boolean = "gzip".equals(
                    response.headers().get("Content-Encoding"),
                    ignoreCase = true
                )
                // A gzip body is inflated from a clone into a fresh buffer, and the source buffer
                // keeps the compressed bytes.
                if (gzip) {
                    var gzippedResponseBody: GzipSource? = null
                    try {
                        gzippedResponseBody = GzipSource(buffer.clone())
                        buffer = Buffer()
                        buffer.writeAll(gzippedResponseBody)
                    } finally {
                        gzippedResponseBody?.close()
                    }
                }

                val responseBody = buffer.clone()
                // The text is decoded with the platform default charset, not any charset named in
                // Content-Type.
                val content = responseBody.readString(Charset.defaultCharset())
                val baseBean = try {
                    // The body is parsed with an unknown payload type; on a parse error, the body
                    // and currentUrl are reported and the code counts as absent.
                    AccountSdkJsonUtil.fromJson(content, object : TypeToken<AccountApiResult<*>>(){}.type) as? AccountApiResult<*>

                } catch (e: Exception) {
                    AccountLogReport.report(
                        AccountLogReport.Level.E,
                        AccountLogReport.Sense.REFRESH_TOKEN,
                        AccountLogReport.Field.ERROR_INFO,
                        "isTokenExpired",
                        "content : $content, currentUrl : $currentUrl"
                    )
                    null
                }

                val code = baseBean?.meta?.code
                if ((code != null && code == 10109)
                    || (code != null && code == 10111)
                ) {
                    // 已登录时记录下线用户并清除本地登录态
                    val offlineUid = MTAccount.getAccessToken()
                    // The offline marking and the clearing happen only while MTAccount still has
                    // an access token, but true is returned either way.
                    if (!offlineUid.isNullOrEmpty()) {
                        AccountSdkRefreshUserUtil.getUserInfo()?.apply {
                            AccountSdkCheckOfflineUtil.setOfflineUid(id.toString())
                        }
                        AccountSdkTokenKeeperUtils.clear(MTAccount.getHostClientId())
                    }
                    return true
                } else if (code != null && code == 10110) {
                    return true
                }
            }
        }
        return false
    }
}
