/*
 * Holds one replaceable listener per script area in a single shared object, each preset to a
 * default so readers always get a non-null listener before the host assigns its own
 * implementation.
 */
package com.renvozo.webview.listener

import okhttp3.Interceptor

object MTAppCommandScriptManager {

    var appCommandScriptListener: MTAppCommandScriptListener = object : MTAppCommandScriptListener {
        override fun getHttpSigAppId(): String {
            TODO("Not yet implemented")
        }

        override fun getRequestInterceptors(verifyFields: Array<String>): List<Interceptor> {
            TODO("Not yet implemented")
        }
    }

    /**
     * These defaults are empty object expressions, so every call falls through to the interface's
     * own default method bodies.
     */
    var abTestingListener: MTABTestingScriptListener = object : MTABTestingScriptListener {}

    var eventListener: MTWebTrackEventScriptListener = object : MTWebTrackEventScriptListener {}

    var videoScriptListener: MTAppVideoScriptListener = object : MTAppVideoScriptListener {}

    var uploadScriptListener: MTAppUploadScriptListener = object : MTAppUploadScriptListener {}

    var shareListener: MTAppShareScriptListener = object : MTAppShareScriptListener {}
}
