package com.renvozo.library.datafinder

import android.net.ConnectivityManager
import com.renvozo.library.analytics.TeemoTest
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.base.logging.LogLevel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.AnalyticsApi
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class MTDataFinderKeepsEventsTest {

    @Test
    fun eventsThatMayNotOrCannotGoOutAreKeptAndSentOnTheNextTrigger() {
        StubServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        TeemoTest.onlineDevice(app)
        MTDataFinder.setup(app)
            .setBaseModuleLogConsoleLevel(LogLevel.ERROR)
            .setLogConsoleLevel(LogLevel.ERROR)
            .setRegisterOverseaGidReceiver(false)
            .setBaseMode(false)
            .setInTestEnv(true)
            .start()
        TeemoTest.waitFor("DataFinder set-up") { MTDataFinder.isReady() }

        // The network switch off: a report sent at once (as AppCIA sends its crash reports) is stored
        // (2) instead of sent (1), and a tracked event is kept too.
        MTDataFinder.setNetworkSwitch(false)
        TeemoTest.waitFor("the switch off") { !MTDataFinder.isSwitchOn(Switcher.NETWORK) }
        assertEquals(2, MTDataFinder.getSoloHandler(2, 1, "report_switched_off", 103, mapOf("n" to "1")).call())
        MTDataFinder.trackEvent(1, "event_switched_off", 0)

        // Switched on again, but the device is offline: kept too.
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        MTDataFinder.setNetworkSwitch(true)
        TeemoTest.waitFor("the switch on") { MTDataFinder.isSwitchOn(Switcher.NETWORK) }
        assertEquals(2, MTDataFinder.getSoloHandler(2, 1, "report_offline", 103, mapOf("n" to "2")).call())
        val host = "test-datafinder.rabbit.stat.example"
        val kept = listOf("report_switched_off", "event_switched_off", "report_offline")
        assertTrue(AnalyticsApi.events(host).none { it.eventId in kept })

        // Online again: the next event that starts an upload (a forced one, as AppCIA's are) sends
        // all that was kept.
        TeemoTest.onlineDevice(app)
        MTDataFinder.trackEvent(1, "event_online", 103)
        TeemoTest.waitFor("the kept events") {
            AnalyticsApi.events(host).map { it.eventId }.containsAll(kept + "event_online")
        }
    }
}
