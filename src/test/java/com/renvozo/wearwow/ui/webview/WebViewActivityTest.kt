/*
 * Opens WebViewActivity through WebViewActivity.start, as the app does, and checks the title bar,
 * the loaded url and the installed web clients. It then sends mtcommand urls through the web view
 * client and parses the JSON reply each command posts back to the page.
 */
package com.renvozo.wearwow.ui.webview

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.renvozo.library.application.BaseApplication
import com.renvozo.wearwow.R
import com.renvozo.webview.core.CommonWebChromeClient
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.CommonWebViewClient
import com.renvozo.webview.listener.MTAppCommandScriptManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    @Before
    fun setUp() {
        // Set before any activity is built.
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
    }

    /**
     * start only records an intent on the launching activity. The intent is taken from its shadow
     * and used to build WebViewActivity, so the extras start sets reach it.
     */
    private fun open(title: String, url: String): WebViewActivity {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        WebViewActivity.start(from, title, url)
        return Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
    }

    /** The reply a script posted to the page: the object given to MTJs.postMessage. */
    private fun lastReply(webView: CommonWebView): JSONObject {
        // Cuts the argument out of the last evaluated script. For example,
        // MTJs.postMessage({"handler":"7"}); yields {"handler":"7"}, which is then parsed.
        val script = shadowOf(webView).lastEvaluatedJavascript
        return JSONObject(script.substringAfter("MTJs.postMessage(").substringBeforeLast(");"))
    }

    @Test
    fun opensTheGivenPageUnderItsTitleBar() {
        val activity = open("Privacy policy", "https://alpha.example/privacy")

        val titleBar = activity.findViewById<View>(R.id.title_header)
        assertTrue(titleBar.isShown)
        assertEquals("Privacy policy", titleBar.findViewById<TextView>(R.id.tv_title).text.toString())
        val webView = activity.findViewById<CommonWebView>(R.id.webview)
        val shadow = shadowOf(webView)
        assertEquals("https://alpha.example/privacy", shadow.lastLoadedUrl)
        assertTrue(shadow.webViewClient is CommonWebViewClient)
        assertTrue(shadow.webChromeClient is CommonWebChromeClient)
    }

    @Test
    fun pageCommandsAreAnsweredThroughTheBridge() {
        // The command listener is set on the manager before the page opens, so commands from this
        // page reach the app's listener.
        MTAppCommandScriptManager.appCommandScriptListener =
            WearWowAppCommandScriptListener(RuntimeEnvironment.getApplication())
        val activity = open("Feedback", "https://alpha.example/feedback")
        val webView = activity.findViewById<CommonWebView>(R.id.webview)
        val client = shadowOf(webView).webViewClient

        // true means the client handled the url itself. The handler value 7 has to come back in
        // the reply.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mtcommand://getAppInfo?handler=7"))
        val appInfo = lastReply(webView)
        assertEquals("7", appInfo.getString("handler"))
        // A meta code of 0 marks the command as answered successfully.
        assertEquals(0, appInfo.getJSONObject("meta").getInt("code"))
        assertEquals("wearwow", appInfo.getJSONObject("response").getString("channel"))
        assertEquals("YOUR_CLIENT_ID", appInfo.getJSONObject("response").getString("clientId"))

        // An unknown command is still handled rather than loaded, and is answered with meta code
        // 403.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mtcommand://noSuchCommand?handler=8"))
        val unknown = lastReply(webView)
        assertEquals("8", unknown.getString("handler"))
        assertEquals(403, unknown.getJSONObject("meta").getInt("code"))
        // Neither command launched another activity.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
