package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import android.os.Looper
import com.renvozo.library.application.BaseApplication
import com.renvozo.webview.core.CommonWebView
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FileInfoProtocolTest {

    /** A file shorter than the asked length gives its own bytes as header, with no zero padding. */
    @Test
    fun headerOfAShortFileHoldsOnlyItsBytes() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val webView = CommonWebView(activity)
        activity.setContentView(webView)
        val file = File(activity.cacheDir, "short.bin").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        CommonWebView.setBasicMode(false) // as WearWowApplication sets it once the privacy policy is agreed

        FileInfoProtocol(activity, webView, Uri.parse("mtcommand://getFileInfo?path=${file.path}&length=8")).execute()
        shadowOf(Looper.getMainLooper()).idle()

        val js = shadowOf(webView).lastEvaluatedJavascript
        assertTrue(js, js.contains(""""response":{"size":3,"header":["01","02","03"]}"""))

        // before the privacy policy is agreed (basic mode) the page is refused, as by getImageInfo
        CommonWebView.setBasicMode(true)
        FileInfoProtocol(activity, webView, Uri.parse("mtcommand://getFileInfo?path=${file.path}&length=8")).execute()
        shadowOf(Looper.getMainLooper()).idle()
        val refused = shadowOf(webView).lastEvaluatedJavascript
        assertTrue(refused, refused.contains("401001") && !refused.contains("header"))
    }
}
