/*
 * Asks MTCommandOpenWebViewScript to open a type 2 url whose scheme no app resolves. It checks the
 * page still gets a bare postMessage carrying handler 3, taken from the command uri.
 */
package com.renvozo.webview.mtscript

import android.app.Activity
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MTCommandOpenWebViewScriptTest {

    /**
     * Records posted scripts instead of sending them, and exposes execute.
     */
    private class Script(activity: Activity) : MTCommandOpenWebViewScript(activity, null, Uri.parse("mtcommand://link?handler=3")) {
        val posted = ArrayList<String>()
        override fun doJsPostMessage(jsScript: String) {
            posted.add(jsScript)
        }
        fun open(model: MTCommandOpenWebViewScript.Model) = execute(model)
    }

    /** An external link that no installed app handles is answered, not a crash. */
    @Test
    fun externalLinkNoAppHandlesIsAnswered() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Makes startActivity fail when no activity resolves the intent, so an unresolved link
        // really fails here.
        shadowOf(activity.application).checkActivities(true)
        val script = Script(activity)

        script.open(MTCommandOpenWebViewScript.Model().apply { type = 2; url = "nosuchapp://open" })

        assertEquals(listOf("javascript:MTJs.postMessage({handler: 3});"), script.posted)
    }
}
