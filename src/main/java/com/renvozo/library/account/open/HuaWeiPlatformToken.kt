/*
 * Packs the HuaWei sign-in fields into a JSON object and returns it, UTF-8 encoded and then
 * Base64-encoded, as the platform access token.
 */
package com.renvozo.library.account.open

import android.util.Base64
import com.renvozo.library.account.util.AccountSdkLog
import org.json.JSONObject
import kotlin.text.Charsets

internal data class HuaWeiPlatformToken(
        val idToken: String,
        val appId: String,
        val unionId: String,
        val displayName: String,
        val avatar: String?
) : PlatformToken(){

    override fun getAccessToken(): String {
        val jsObj = JSONObject()
        jsObj.apply {
            put("id_token", idToken)
            put("aud", appId)
            put("union_id", unionId)
            put("display_name", displayName)
            // avatar is the only optional field; when it is null the key is left out rather than
            // written as JSON null.
            if (null != avatar) {
                put("avatar", avatar)
            }
        }
        // Only key names and the encoded length are logged, never field values, and only when
        // debug logging is enabled.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("HuaWei getAccessToken json keys:${jsObj.names()}")
        }
        return Base64.encodeToString(jsObj.toString().toByteArray(Charsets.UTF_8), Base64.DEFAULT).apply {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("HuaWei getAccessToken: \n length $length")
            }
        }
    }

}
