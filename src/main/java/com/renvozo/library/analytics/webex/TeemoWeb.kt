/*
 * Connects web views to Teemo. initWebEX installs one TeemoScriptListener as both the A/B testing
 * listener and the event listener of MTAppCommandScriptManager. bindWebViewTrackPage attaches an
 * H5PageTrack to an activity's web view, but only after TeemoContext and its context are
 * available.
 */
package com.renvozo.library.analytics.webex

import android.app.Activity
import android.app.Application
import com.renvozo.library.analytics.sdk.content.TeemoContext
import com.renvozo.library.analytics.sdk.utils.TeemoLog
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.MTAppCommandScriptManager

/**
 * Teemo web相关拓展
 *
 */
object TeemoWeb {
    const val TAG = "TeemoWeb"

    fun initWebEX() {
        TeemoScriptListener().let {
            //ab
            MTAppCommandScriptManager.abTestingListener = it
            //统计
            MTAppCommandScriptManager.eventListener = it
        }
    }

    fun bindWebViewTrackPage(activity: Activity?, webView: CommonWebView?) {
        if (TeemoContext.instance() == null || TeemoContext.instance().context == null) {
            TeemoLog.e(
                TAG + "_bindWebViewTrackPage",
                "TeemoContext.instance() == null || TeemoContext.instance().getContext() == null"
            )
            return
        }

        // A null activity or web view is logged, and no tracking is attached.
        if (activity == null || webView == null) {
            TeemoLog.e(
                TAG + "_bindWebViewTrackPage", "activity=${activity}, webView=${webView}"
            )
        } else {
            // The context is cast to Application, so any other kind of context throws
            // ClassCastException.
            H5PageTrack.track(TeemoContext.instance().context as Application, activity, webView)
        }
    }
}
