/*
 * Runs two Robolectric tests of the analytics client. The first sets the client up, turns base
 * mode off and the network switch on, tracks one event and waits until AnalyticsApi shows it for
 * the test host. The second installs a fresh shared DataFinderDatabase, counts stored events
 * through DataFinderStoreManager, and checks that the database is still open afterwards.
 */
package com.renvozo.library.datafinder

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.renvozo.library.analytics.TeemoTest
import com.renvozo.library.analytics.base.logging.LogLevel
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.bradalin.datafinder.DataFinderDatabase
import com.bradalin.datafinder.DataFinderStoreManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.AnalyticsApi
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class MTDataFinderTest {

    @Test
    fun eventIsStoredThenUploadedOnTheFirstIdleCheck() {
        StubServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        TeemoTest.onlineDevice(app)
        // As DataFinderInitializer does once the privacy agreement is stored.
        MTDataFinder.setup(app)
            .setBaseModuleLogConsoleLevel(LogLevel.ERROR)
            .setLogConsoleLevel(LogLevel.ERROR)
            .setRegisterOverseaGidReceiver(false)
            .setBaseMode(false)
            .setInTestEnv(true)
            .start()
        MTDataFinder.setNetworkSwitch(true)
        MTDataFinder.setBaseMode(false)
        MTDataFinder.setNetworkSwitch(true)

        TeemoTest.waitFor("DataFinder set-up") { MTDataFinder.isReady() }
        // One key and value go with the event as its parameter.
        MTDataFinder.trackEvent(1, "outfit_saved", 0, EventParam.Param("items", "3"))
        TeemoTest.waitFor("the DataFinder upload") {
            AnalyticsApi.events("test-datafinder.rabbit.stat.example").any { it.eventId == "outfit_saved" }
        }
    }

    @Test
    fun countingEventsLeavesTheSharedDatabaseOpen() {
        val app = RuntimeEnvironment.getApplication()
        // Replacing the shared instance makes the count and the check below use the same database.
        DataFinderDatabase.sharedInstance = DataFinderDatabase(app)
        // The database the provider reads and writes through.
        val database = DataFinderDatabase.sharedInstance!!.openHelper.readableDatabase
        // A fresh database holds no events.
        assertEquals(0L, DataFinderStoreManager.countPersistentEvents(app))
        // Counting must not close the database it shares with other readers.
        assertTrue(database.isOpen)
    }
}
