/*
 * Attaches the current access token from MTAccount as an Access-Token header to any outgoing
 * request that lacks one. If the request carries a non-empty Skip-Access-Token marker, that marker
 * is stripped instead and no token is added, so the marker never reaches the server.
 */
package com.renvozo.library.account.api

import com.renvozo.library.account.open.MTAccount
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {

    companion object {
        const val KEY_SKIP_ACCESS_TOKEN = "Skip-Access-Token"
        const val KEY_ACCESS_TOKEN = "Access-Token"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = MTAccount.getAccessToken()
        var request = chain.request()

        // 如果有 Skip-Access-Token，即使存在token也会跳过添加
        request = when {
            !request.header(KEY_SKIP_ACCESS_TOKEN).isNullOrEmpty() -> request.removeHeader(KEY_SKIP_ACCESS_TOKEN)
            // A caller-supplied Access-Token always wins, and nothing is added when the stored
            // token is null or empty.
            request.header(KEY_ACCESS_TOKEN).isNullOrEmpty() && !token.isNullOrEmpty() -> request.addHeader(KEY_ACCESS_TOKEN, token)
            else -> request
        }

        return chain.proceed(request)
    }
}
