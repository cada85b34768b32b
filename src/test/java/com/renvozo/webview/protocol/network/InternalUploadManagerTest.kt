/*
 * Robolectric test that InternalUploadManager.postFile calls its completion callback within ten
 * seconds for a file whose extension has no known content type.
 */
package com.renvozo.webview.protocol.network

import android.app.Activity
import com.renvozo.library.application.BaseApplication
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.UploadFileProtocol
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InternalUploadManagerTest {

    /** A POST of a file whose extension has no known content type still goes out and answers. */
    @Test
    fun postOfFileWithUnknownExtensionAnswers() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val webView = CommonWebView(activity)
        // The made-up suffix gives a real, nonempty file whose extension is not a registered one.
        val file = File.createTempFile("upload", ".unknownext").apply { writeText("x") }
        val model = UploadFileProtocol.Data().apply {
            // Port 1 on loopback normally refuses connections, so the test checks only that some
            // answer comes, success or failure.
            url = "http://127.0.0.1:1/"
            filePath = file.path
            method = "POST"
            name = "file"
        }
        // The latch lets the test thread wait for a callback that may arrive on another thread.
        val answered = CountDownLatch(1)

        InternalUploadManager.postFile(webView, model) { _, _ -> answered.countDown() }

        // await returns false on timeout, so a callback that never fires fails the test instead of
        // hanging it.
        assertTrue(answered.await(10, TimeUnit.SECONDS))
    }
}
