/*
 * Robolectric test that OpenWindowProtocol leaves a plain Activity unfinished when given an
 * openWebView URI with a URL-encoded src and keepAlive=false.
 */
package com.renvozo.webview.protocol.ui

import android.app.Activity
import android.net.Uri
import com.renvozo.library.application.BaseApplication
import com.renvozo.webview.core.CommonWebView
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OpenWindowProtocolTest {

    /** A host that cannot open a new web window is not closed by a keepAlive=false request. */
    @Test
    fun plainActivityIsNotFinishedWhenNothingOpens() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val webView = CommonWebView(activity)
        val uri = Uri.parse("mt-hogger://openWebView?src=https%3A%2F%2Fexample.com%2F&keepAlive=false")

        OpenWindowProtocol(activity, webView, uri).execute()

        // isFinishing turns true once finish() is called, so false shows the protocol did not end
        // the activity.
        assertFalse(activity.isFinishing)
    }
}
