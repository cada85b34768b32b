package com.renvozo.webview.core

import android.app.Activity
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.JsPromptResult
import com.renvozo.library.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CommonWebViewBridgeTest {

    private lateinit var webView: CommonWebView

    @Before
    fun setUp() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        webView = CommonWebView(activity)
        activity.setContentView(webView)
    }

    private fun prompt(message: String, value: String): Boolean {
        var confirmed = false
        val result = JsPromptResult { confirmed = true }
        val handled = shadowOf(webView).webChromeClient.onJsPrompt(webView, webView.url, message, value, result)
        return handled && confirmed
    }

    /**
     * With evaluateJavascript off (the default) a command's params come back through a prompt the
     * chrome client hands to the script's callback, once.
     */
    @Test
    fun paramsOfACommandComeBackThroughThePromptOnce() {
        val events = ArrayList<String>()
        webView.setWebPageLogEventListener { _, eventId, attributes, type -> events.add("$eventId $attributes $type") }

        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "mtcommand://count?handler=4"))
        val asked = shadowOf(webView).lastLoadedUrl
        assertTrue(asked, asked.startsWith("javascript:prompt('MTJs:executeJavascript:") && asked.contains("MTJs.getParams(4)"))
        val message = asked.substringAfter("prompt('").substringBefore("'")

        assertTrue(prompt(message, """{"eventId":"open","attributes":{"from":"home"},"type":"2"}"""))
        assertEquals(listOf("open {from=home} 2"), events)
        assertEquals("javascript:MTJs.postMessage({handler: 4});", shadowOf(webView).lastLoadedUrl)

        // A second answer under the same id reaches nobody; a foreign prompt is left to the page.
        assertTrue(prompt(message, """{"eventId":"again"}"""))
        assertEquals(1, events.size)
        assertFalse(prompt("something else", ""))
    }

    /** Without a numeric handler the params are read from the command's own query. */
    @Test
    fun commandWithoutHandlerTakesItsParamsFromTheQuery() {
        val events = ArrayList<String>()
        webView.setWebPageLogEventListener { _, eventId, _, _ -> events.add(eventId) }

        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "mtcommand://count?eventId=share&handler=abc")

        assertEquals(listOf("share"), events)
        assertEquals("javascript:MTJs.postMessage({handler: 0});", shadowOf(webView).lastLoadedUrl)
    }

    /** A command that asks for it is run once when the page sends it twice in a row. */
    @Test
    fun repeatedCommandWithinTheIntervalRunsOnce() {
        val activity = webView.activity
        val client = shadowOf(webView).webViewClient

        assertTrue(client.shouldOverrideUrlLoading(webView, "mtcommand://openPhotoLibrary?width=100"))
        assertTrue(client.shouldOverrideUrlLoading(webView, "mtcommand://openPhotoLibrary?width=100"))

        assertEquals(android.content.Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /** A page asked for by url alone still gets the headers a registered header source adds. */
    @Test
    fun requestWithoutHeadersCarriesTheRegisteredHeaders() {
        CommonSafeDomainRegister.getInstance().addWebHeaderRegister { header, _ -> header["X-Test"] = "1" }

        webView.request("https://example.com/page")

        assertEquals("1", shadowOf(webView).lastAdditionalHttpHeaders?.get("X-Test"))
    }

    /** A Range request for a local video gets the bytes from the asked offset on. */
    @Test
    fun localVideoRangeRequestStartsAtTheAskedOffset() {
        val file = File(webView.context.filesDir, "clip.mp4").apply { writeBytes(byteArrayOf(0, 1, 2, 3, 4, 5)) }
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("mt-hogger-preview://video?file=${file.path}")
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = mapOf("Range" to "bytes=4-")
        }

        val response = shadowOf(webView).webViewClient.shouldInterceptRequest(webView, request)

        assertEquals(4, response.data.read())
    }

    /** The repeat is dropped also when each call carries its own handler number. */
    @Test
    fun repeatedCommandWithItsOwnHandlerWithinTheIntervalRunsOnce() {
        val client = shadowOf(webView).webViewClient

        assertTrue(client.shouldOverrideUrlLoading(webView, "mtcommand://openCamera?handler=1"))
        assertTrue(client.shouldOverrideUrlLoading(webView, "mtcommand://openCamera?handler=2"))

        val asked = shadowOf(webView).lastLoadedUrl
        assertTrue(asked, asked.contains("MTJs.getParams(1)"))
    }
}
