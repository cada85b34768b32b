/*
 * Holds the app options singleton and pushes each setting outward. Most setters write the value to
 * appOptions, forward it to SubRequest, and some also copy it into RuntimeInfo. Changes should go
 * through these setters, because assigning appOptions fields directly leaves SubRequest and
 * RuntimeInfo with the old values. Channel and sandbox changes reach only SubRequest and are not
 * stored in appOptions.
 */
package com.renvozo.library.mtsub.core.config

import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.core.api.SubRequest
import com.renvozo.library.mtsub.core.log.SSLog

/**
 * 外部配置的App参数类
 */
object MTSubConfig {

    var appOptions: MTSubAppOptions = MTSubAppOptions.Builder().build()

    fun setUserIdAccessToken(accessToken: String?) {
        appOptions.userIdAccessToken = accessToken
        // SubRequest gets the value read back from appOptions after the assignment, so both hold
        // the same token.
        SubRequest.setUserIdAccessToken(appOptions.userIdAccessToken)
    }

    /**
     * 设置隐私协议的允许状态
     */
    fun setPrivacyControl(privacyControl: Boolean) {
        appOptions.privacyControl = privacyControl
        SubRequest.setPrivacyControl(privacyControl)
        RuntimeInfo.privacyControl = privacyControl
    }

    //重置 channel 编号。
    fun setChannel(channel: String) {
        SubRequest.setChannel(channel)
    }

    //重置是否沙盒测试环境。
    fun setIsSandBox(isSandBox: Boolean) {
        SubRequest.setIsSandBox(isSandBox)
    }

    //重置 gid。
    fun setGid(gid: String) {
        // An empty gid returns early, so this setter cannot clear a gid and the previous value
        // stays in appOptions, RuntimeInfo and SubRequest.
        if (gid.isEmpty()) return
        if (gid.equals("")) return
        appOptions.gid = gid
        SSLog.d("setGid", gid)
        RuntimeInfo.gid = gid
        SubRequest.setGid(gid)
    }

    //设置期望的语言
    fun setExpectedLanguage(expectedLanguage: String) {
        appOptions.expectedLanguage = expectedLanguage
        RuntimeInfo.language = expectedLanguage
        SubRequest.setExpectedLanguage(expectedLanguage)
    }

    //设置期望的国家
    fun setExpectedCountry(country: String) {
        // Unlike setExpectedLanguage, the country is not copied into RuntimeInfo.
        appOptions.expectedCountry = country
        SubRequest.setExpectedCountry(country)
    }
}
