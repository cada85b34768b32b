package com.renvozo.wearwow

import com.renvozo.library.analytics.Teemo
import com.renvozo.library.analytics.TeemoTest
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.sdk.db.EventStoreManager
import com.renvozo.wearwow.app.init.SignIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/**
 * The events MainActivity reports, read back from Teemo's store on the device. Teemo sets up once a process, so this
 * stands apart from MainActivityTest.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityEventsTest {

    @After
    fun stop() {
        stopKoin()
    }

    /** Opening the app reports no tap on the Mine page's VIP banner: no one tapped it. */
    @Test
    fun openingTheAppReportsNoVipBannerClick() {
        StubServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        TeemoTest.onlineDevice(app)
        SignIn.agree()
        // Kept on the device rather than uploaded, so that every event can be read back.
        Teemo.switchOff(Switcher.NETWORK)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        Teemo.trackEvent("main_probe")
        fun stored(eventId: String): Int =
            EventStoreManager.query(app, null, "event_id=?", arrayOf(eventId), null)!!.use { it.count }
        SignIn.waitFor("the probe event") { stored("main_probe") == 1 }
        assertEquals(0, stored("whee_mine_vip_banner_click"))
    }
}
