/*
 * Declares the filterABTesting protocol and the shape of its parameters, a codes array and a
 * dryrun flag, but execute returns false at once without reading parameters or replying.
 */
package com.renvozo.webview.protocol.teemo

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.UnProguard

class ABTestingInspectorProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocolUri: Uri
) : MTScript(
    activity,
    commonWebView,
    protocolUri
) {

    companion object {
        const val PROTOCOL = "filterABTesting"
    }

    /**
     * Keeps the constructor's web view as a public property of this protocol.
     */
    val commonWebView: CommonWebView = commonWebView

    override fun isNeedProcessInterval() = false

    override fun execute(): Boolean {
        return false
    }

    class RequestParams : UnProguard {

        @SerializedName("codes")
        var codes: IntArray? = null

        @SerializedName("dryrun")
        var dryRun: Boolean = false
    }
}
