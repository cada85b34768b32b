package com.renvozo.webview.listener

import com.renvozo.webview.protocol.exception.ProtocolException

interface MTWebTrackEventScriptListener {

    /**
     * 埋点
     * @param type Int
     * @param eventSource Int
     * @param eventId String
     * @param params Map<String, String>
     */
    fun trackEvent(type: Int, eventSource: Int, eventId: String, params: Map<String, String?>?) {
        // Without an override, every tracking call throws a 403 ProtocolException.
        throw ProtocolException(403, "not support")
    }


    fun getGid(): String {
        return ""
    }

    fun getGnumToken(): String {
        return ""
    }
}
