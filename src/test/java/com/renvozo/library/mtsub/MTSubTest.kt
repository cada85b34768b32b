package com.renvozo.library.mtsub

import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.analytics.TeemoTest
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.UseRedeemCodeData
import com.renvozo.library.mtsub.bean.UseRedeemCodeReqData
import com.renvozo.wearwow.app.init.SignIn
import com.renvozo.wearwow.subscribe.SubscribeHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.fail
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/**
 * The subscription SDK's requests to the stand-in server, and the Mine tab's VIP state read
 * through them (SubscribeHelper.fetchVipInfoForMine), where nobody has paid. The app starts its
 * SDKs once a process, so the test that starts it runs last.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class MTSubTest {

    /** WearWowApplication started Koin for this test's application. */
    @After
    fun stop() {
        stopKoin()
    }

    private fun start(): StubServer {
        val server = StubServer.start(0)
        MTSub.init(
            RuntimeEnvironment.getApplication(), MTSubAppOptions.Channel.DEFAULT,
            MTSubAppOptions.Builder().setApiEnvironment(MTSubAppOptions.ApiEnvironment.PRE)
                .setPrivacyControl(false).setAppId("0").build()
        )
        return server
    }

    private fun redeem(code: String): ErrorData {
        var failure: ErrorData? = null
        MTSub.useRedeemCode(UseRedeemCodeReqData(0, code), object : MTSub.RequestCallback<UseRedeemCodeData> {
            override fun onCallback(requestBody: UseRedeemCodeData) {
                fail("the redeem code was accepted")
            }

            override fun onFailure(error: ErrorData) {
                failure = error
            }
        })
        TeemoTest.waitFor("the redeem answer") { failure != null }
        return failure!!
    }

    @Test
    fun requestFailuresReachTheCallerWithTheirCodes() {
        val server = start()
        // No server route: an HTTP failure is reported as invalid data.
        assertEquals("10003", redeem("ABC").error_code)
        // A business failure keeps the server's own code and message.
        server.route("/v2/promote/use_redeem_code.json") {
            StubServer.Reply.json("""{"code":1,"error_code":"B20001","message":"code used up"}""")
        }
        val error = redeem("ABC")
        assertEquals("B20001", error.error_code)
        assertEquals("code used up", error.message)
        // A success whose data does not parse still reaches the caller, as invalid data.
        server.route("/v2/promote/use_redeem_code.json") {
            StubServer.Reply.json("""{"code":0,"data":"x"}""")
        }
        assertEquals("10003", redeem("ABC").error_code)
    }

    /** The Mine tab's read, for a user signed in after the agreement, as the app starts the SDK. */
    @Test
    fun theVipStateOfASignedInUserIsNotAMember() {
        StubServer.start(0)
        SignIn.agree()
        SignIn.signIn("13900007002")
        // The Mine tab asks from its view model's scope, on the main thread.
        val vip = CoroutineScope(Dispatchers.Main).async {
            SubscribeHelper.fetchVipInfoForMine(RuntimeEnvironment.getApplication())
        }
        TeemoTest.waitFor("the VIP state") { vip.isCompleted }
        val info = runBlocking { vip.await() }
        assertEquals(MTAccount.getUserId(), info!!.account_id)
        assertFalse(info.is_vip)
    }
}
