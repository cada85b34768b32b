package com.renvozo.webview.download

import android.app.Activity
import android.net.Uri
import com.renvozo.library.application.BaseApplication
import com.renvozo.webview.core.CommonWebView
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MTWebViewDownloadManagerTest {

    /** A local file given as a file:// uri, outside the cache, is copied into the cache. */
    @Test
    fun fileUriOutsideTheCacheIsCopied() = runBlocking {
        // BaseApplication is set before CommonWebView is built.
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val src = File(activity.filesDir, "photo.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }

        // copy!! fails the test if no path is returned.
        val copy = MTWebViewDownloadManager.downloadFile(CommonWebView(activity), Uri.fromFile(src).toString(), "image/png")

        assertArrayEquals(byteArrayOf(1, 2, 3), File(copy!!).readBytes())
    }
}
