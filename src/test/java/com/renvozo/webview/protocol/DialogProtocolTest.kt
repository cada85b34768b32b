/*
 * Runs DialogProtocol for a showModal command whose confirmColor and maskColor are not colours. It
 * checks that the dialog fragment added under DialogProtocol.PROTOCOL is showing.
 */
package com.renvozo.webview.protocol

import android.net.Uri
import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.application.BaseApplication
import com.renvozo.webview.core.CommonWebView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogProtocolTest {

    /** A color the parser does not take keeps the layout's own color; the dialog still shows. */
    @Test
    fun unparsableColorsStillShowTheDialog() {
        // BaseApplication is set before CommonWebView is built.
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val webView = CommonWebView(activity)
        activity.setContentView(webView)

        // Both colour values are words rather than colour codes, while the title is valid.
        DialogProtocol(activity, webView, Uri.parse("mtcommand://showModal?title=Hi&confirmColor=blueish&maskColor=dark")).execute()
        // Idling runs the fragment transaction, so the dialog exists and is shown.
        shadowOf(Looper.getMainLooper()).idle()

        // The cast fails the test if no fragment was added under that tag.
        val dialog = activity.supportFragmentManager.findFragmentByTag(DialogProtocol.PROTOCOL) as DialogFragment
        assertTrue(dialog.dialog!!.isShowing)
    }
}
