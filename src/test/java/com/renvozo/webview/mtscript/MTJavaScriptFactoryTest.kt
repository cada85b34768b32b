package com.renvozo.webview.mtscript

import android.net.Uri
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MTJavaScriptFactoryTest {

    /** A picked file that does not decode as an image is answered with its own path, not a crash. */
    @Test
    fun undecodablePickedFileIsAnsweredWithItsPath() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.cacheDir, "not-an-image.jpg").apply { writeText("not an image") }

        val js = MTJavaScriptFactory.createImageInfoJsString(app, "7", Uri.fromFile(file), 100, 0)

        assertTrue(js[1], js[1].startsWith("javascript:MTJs.postMessage({handler: \"7\"") && js[1].contains(file.path))
    }
}
