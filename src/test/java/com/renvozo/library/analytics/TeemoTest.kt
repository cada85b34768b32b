package com.renvozo.library.analytics

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import com.bradalin.dart.GidRecord
import com.google.gson.JsonObject
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.base.logging.LogLevel
import com.renvozo.library.analytics.gid.GidServer
import com.renvozo.library.analytics.gid.core.GidUpdater
import com.renvozo.library.analytics.sdk.content.TeemoContext
import com.renvozo.library.analytics.sdk.observer.param.EventParam
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.AnalyticsApi
import stubserver.StubServer

/**
 * Teemo sets up once per process, and Robolectric clears the job threads' queues after each test,
 * so the Teemo checks run in one test.
 */
@RunWith(RobolectricTestRunner::class)
class TeemoTest {

    companion object {
        /**
         * The host device: connected to the internet, with an Android id, and with the app's
         * providers created (Android does that when the process starts, Robolectric on first use).
         */
        fun onlineDevice(app: Application) {
            Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
            val cm = app.getSystemService(ConnectivityManager::class.java)!!
            val caps = ShadowNetworkCapabilities.newInstance()
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
            for (authority in listOf("analytics.EventDbProvider", "analytics.zipper", "mtdatafinder.EventDbProvider")) {
                app.contentResolver.acquireContentProviderClient("${app.packageName}.$authority")?.close()
            }
        }

        fun waitFor(what: String, timeoutMillis: Long = 30_000, condition: () -> Boolean) {
            val end = System.currentTimeMillis() + timeoutMillis
            while (!condition()) {
                assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
                ShadowLooper.idleMainLooper()
                Thread.sleep(50)
            }
        }
    }

    @Test
    fun eventsAreUploadedAndTheGidFromTheServerIsKept() {
        StubServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        onlineDevice(app)
        // As WearWowApplication.onPermissionGranted sets Teemo up.
        val config = Teemo.setup(app)
            .setInTestEnv(true)
            .setDefaultNetworkSwitcher(false)
            .setActivityPageRecordTag(0)
            .setLogConsoleLevel(LogLevel.ERROR)
            .setSwitcherDefaultValue(Switcher.NETWORK, true)
            .setLogFileLevel(LogLevel.ERROR)
            .setGidChangedListener { _, _ -> }
            .setMdidChangedCallback { }
        config.setBaseMode(true)
        config.start()
        Teemo.switchOn(Switcher.NETWORK)
        Teemo.setBaseMode(false)
        Teemo.onAppGrantedPermissions()

        // A debug event (type 2) is kept only when the cloud control lists it; the stand-in's
        // cloud control lists none.
        Teemo.trackEvent(2, 0, "debug_probe")
        // Ten waiting events start an upload even right after another one.
        for (i in 1..10) {
            Teemo.trackEvent(1, 0, "closet_item_viewed", EventParam.Param("position", "$i"))
        }
        val host = "test.rabbit.stat.example"
        waitFor("the upload") { AnalyticsApi.events(host).count { it.eventId == "closet_item_viewed" } == 10 }
        assertTrue(AnalyticsApi.events(host).none { it.eventId == "debug_probe" })

        waitFor("a gid") { Teemo.getGid().isNotEmpty() }
        assertTrue(AnalyticsApi.gids().contains(Teemo.getGid()))
        assertEquals(1, Teemo.getGidStatus())

        // A token refresh answered 202 (reset the local info) is retried with the stored record,
        // not with the stale one the updater held.
        val server = StubServer.start(0)
        val open = AnalyticsApi::class.java.getDeclaredMethod("open", StubServer.Request::class.java).apply { isAccessible = true }
        val sentGids = java.util.concurrent.CopyOnWriteArrayList<String>()
        server.route("/test.gid.stat.example/token/refresh") { r ->
            val packet = open.invoke(null, r)
            val json = packet.javaClass.getDeclaredField("json").apply { isAccessible = true }.get(packet) as JsonObject
            sentGids.add(json.get("gid").asString)
            StubServer.Reply.bytes("application/octet-stream", byteArrayOf(0, 0, 0, 8, 0, 2, 0, 202.toByte()))
        }
        val teemoContext = TeemoContext.instance()!!
        val stale = GidRecord(teemoContext).apply { updateStatus("stale-gid", 1) }
        Thread(GidUpdater(teemoContext, null, stale)).start()
        // The retry is posted 1 s later on the clock Robolectric keeps.
        waitFor("the retried token refresh") {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS)
            sentGids.size >= 2
        }
        assertEquals(listOf("stale-gid", Teemo.getGid()), sentGids.take(2))

        // With the network switch off, a g-e query sends nothing.
        Teemo.switchOff(Switcher.NETWORK)
        waitFor("the network switch off") { !Teemo.isSwitchOn(Switcher.NETWORK) }
        GidServer.syncGetGidExtendData(false, 0, "oaid")
        assertTrue(StubServer.start(0).received("/").none { it.path.endsWith("/extend/common/query") })
    }
}
