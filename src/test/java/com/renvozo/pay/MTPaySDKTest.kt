/*
 * Each test registers a Results subscriber on the default EventBus, starts the pay SDK, opens a
 * real FragmentActivity and waits for pay events. Unregistering sits in finally, so a failed
 * assertion does not leave the subscriber on the process-wide bus. The first two tests go through
 * payImmediately and poll for a PayResultEvent. The third opens PayChannelFragment directly and
 * checks the channel event that a pay click sends.
 */
package com.renvozo.pay

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.renvozo.pay.event.PayChannelEvent
import com.renvozo.pay.event.PayResultEvent
import com.renvozo.pay.internal.network.bean.PayChannelInfo
import com.renvozo.pay.internal.ui.PayChannelFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL

/**
 * The cashier step of a purchase, as the subscription flow's PayHandler starts it with a chosen
 * channel: the stand-in cashier has no payment service, so the order is refused and the pay
 * result reaches the app as a failure.
 */
@RunWith(RobolectricTestRunner::class)
class MTPaySDKTest {

    class Results {
        val events = mutableListOf<PayResultEvent>()
        val channels = mutableListOf<PayChannelEvent>()

        @Subscribe
        fun onPayResult(event: PayResultEvent) {
            events.add(event)
        }

        @Subscribe
        fun onPayChannel(event: PayChannelEvent) {
            channels.add(event)
        }
    }

    @Test
    fun aPaymentAtTheCashierIsRefusedAsUnpaid() {
        // The order request below takes its base address from the wearwow.server system property.
        StubServer.start(0)
        // The order the subscription server creates before the cashier opens.
        val conn = URL(System.getProperty("wearwow.server") + "/v2/transaction/create.json?product_id=pro_month")
            .openConnection() as HttpURLConnection
        val body = conn.inputStream.bufferedReader().readText()
        // The order content is data.financial_content of the JSON reply, read as a string. It is
        // what payImmediately gets as its content.
        val content = JsonParser.parseString(body).asJsonObject["data"].asJsonObject["financial_content"].asString

        val app = RuntimeEnvironment.getApplication()
        // As MTOwnSubLogic.init sets the cashier up (PRE environment).
        MTPaySDK.setup(app).allowLog(true).setEnv(1).start()
        val results = Results()
        EventBus.getDefault().register(results)
        try {
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            MTPaySDK.payImmediately(
                activity, content, IAPConstans.PayMode.SUBSCRIBE, IAPConstans.PayPlatform.ALI, "test"
            )
            // Polls for up to 30 s. idleMainLooper runs work posted to the main thread, and the 50
            // ms sleep lets background threads move on, for at most about 600 rounds.
            val end = System.currentTimeMillis() + 30_000
            while (results.events.isEmpty()) {
                assertTrue("timed out waiting for the pay result", System.currentTimeMillis() < end)
                ShadowLooper.idleMainLooper()
                Thread.sleep(50)
            }
            val event = results.events.first()
            // For a refused order, the result type is TYPE_READ_ORDER_FAIL, and its message, which
            // is also shown if the check fails, names onApiError.
            assertEquals(PayResultEvent.TYPE_READ_ORDER_FAIL, event.type)
            assertTrue(event.message, event.message.contains("onApiError"))
        } finally {
            EventBus.getDefault().unregister(results)
        }
    }

    @Test
    fun anOrderNamingAPercentSignStillGetsAPayResult() {
        StubServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        MTPaySDK.setup(app).allowLog(true).setEnv(1).start()
        val results = Results()
        EventBus.getDefault().register(results)
        try {
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            // "50% off", URL-encoded once as order content is.
            MTPaySDK.payImmediately(
                activity, "subject=50%25off", IAPConstans.PayMode.SUBSCRIBE, IAPConstans.PayPlatform.ALI, "test"
            )
            val end = System.currentTimeMillis() + 30_000
            // Any pay result passes here, success or failure. The test only requires that content
            // with an encoded percent sign does not stop a result from arriving.
            while (results.events.isEmpty()) {
                assertTrue("timed out waiting for the pay result", System.currentTimeMillis() < end)
                ShadowLooper.idleMainLooper()
                Thread.sleep(50)
            }
        } finally {
            EventBus.getDefault().unregister(results)
        }
    }

    @Test
    fun theCashierPaysWithTheOnlyOfferedChannelWhenTheDefaultIsNotOffered() {
        val app = RuntimeEnvironment.getApplication()
        MTPaySDK.setup(app).allowLog(true).setEnv(1).start()
        // The offered payment list holds only huabei, while the default channel is alipay, which
        // the list does not contain.
        val info = Gson().fromJson(
            """{"subject":"pro_month","payment":["huabei"],"default_pay_channel":"alipay"}""",
            PayChannelInfo::class.java
        )
        val results = Results()
        EventBus.getDefault().register(results)
        try {
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val cashier = PayChannelFragment.newInstance("transaction=1", info, false, IAPConstans.PayMode.SUBSCRIBE, "trace")
            cashier.show(activity.supportFragmentManager, PayChannelFragment.TAG)
            // Runs the pending fragment transaction so the view exists before requireView is
            // called.
            ShadowLooper.idleMainLooper()
            cashier.requireView().findViewById<View>(R.id.btn_pay).performClick()
            ShadowLooper.idleMainLooper()
            // single fails on zero or several channel events, and the one event sent must name
            // HUABEI.
            assertEquals(IAPConstans.PayPlatform.HUABEI, results.channels.single().platform)
        } finally {
            EventBus.getDefault().unregister(results)
        }
    }
}
