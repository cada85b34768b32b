package com.renvozo.webview.protocol

import android.net.Uri
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.application.BaseApplication
import com.renvozo.webview.core.CommonWebView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoadingProtocolTest {

    /** After a popup loading, a masked loading shown twice is one dialog, and hideLoading closes it. */
    @Test
    fun maskedLoadingShownTwiceAfterAPopupIsHidden() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        // A FragmentActivity is used because the assertion reads its supportFragmentManager, where
        // the loading dialogs are expected to live.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val webView = CommonWebView(activity)
        activity.setContentView(webView)
        fun run(command: String) {
            LoadingProtocol(activity, webView, Uri.parse("mtcommand://$command")).execute()
            // Idling the main looper runs work the protocol posted, such as fragment transactions,
            // before the next command starts.
            shadowOf(Looper.getMainLooper()).idle()
        }

        run("showLoading?title=a")
        run("showLoading?title=b&mask=true")
        run("showLoading?title=c&mask=true")
        run("hideLoading")

        // An empty list means no loading dialog stays attached once hideLoading has run.
        assertEquals(emptyList<Any>(), activity.supportFragmentManager.fragments)
    }
}
