/*
 * Robolectric test of navigateBack as it arrives through the web view's client. The test treats a
 * script sent with a result callback as the request for the page's params, and one sent without as
 * the reply to the page.
 */
package com.renvozo.webview.protocol.navigation

import android.app.Activity
import android.webkit.ValueCallback
import com.renvozo.library.application.BaseApplication
import com.renvozo.webview.core.CommonWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NavigateToBackProtocolTest {

    /** The page's back request is answered once, after its params are read, and with them. */
    @Test
    fun backRequestIsAnsweredOnceWithItsParams() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var paramsAnswer: ValueCallback<String>? = null
        val replies = ArrayList<String>()
        // evaluateJavascript is overridden so no page runs, and the test decides when the params
        // arrive by holding the callback.
        val webView = object : CommonWebView(activity) {
            override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
                if (resultCallback != null) paramsAnswer = resultCallback else replies.add(script)
            }
        }
        activity.setContentView(webView)

        // The command takes the same route as a page navigation, through the client stored on the
        // shadow.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "mtcommand://navigateBack?handler=4")
        // The !! fails the test if no params request was made before this point.
        paramsAnswer!!.onReceiveValue("""{"delta":1}""")

        // Passing the list as the message shows every script sent if the count is not one.
        assertEquals(replies.toString(), 1, replies.size)
        assertTrue(replies[0], replies[0].contains("\"delta\":1"))
    }
}
