package com.renvozo.library.mtsub

import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.UseRedeemCodeData
import com.renvozo.library.mtsub.bean.UseRedeemCodeReqData
import com.renvozo.library.mtsub.bean.VipInfoByGroupReqData
import com.renvozo.library.mtsub.bean.VipInfoData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer

/**
 * The Mine tab's VIP state, as SubscribeHelper.fetchVipInfo asks for it: the subscription SDK
 * reads it from the stand-in server, where nobody has paid.
 */
@RunWith(RobolectricTestRunner::class)
class MTSubTest {

    private fun start(): StubServer {
        val server = StubServer.start(0)
        MTSub.init(
            RuntimeEnvironment.getApplication(), MTSubAppOptions.Channel.DEFAULT,
            MTSubAppOptions.Builder().setApiEnvironment(MTSubAppOptions.ApiEnvironment.PRE)
                .setPrivacyControl(false).setAppId("0").build()
        )
        return server
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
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
        waitFor("the redeem answer") { failure != null }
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
    }

    @Test
    fun theVipStateOfASignedInUserIsNotAMember() {
        start()
        var info: VipInfoData? = null
        var failure: ErrorData? = null
        MTSub.getVipInfoByGroup(
            VipInfoByGroupReqData(0, "wear_wow_group", 1, "1001"),
            object : MTSub.RequestCallback<VipInfoData> {
                override fun onCallback(requestBody: VipInfoData) {
                    info = requestBody
                }

                override fun onFailure(error: ErrorData) {
                    failure = error
                }
            })
        waitFor("the VIP state") { info != null || failure != null }
        assertEquals(null, failure)
        assertEquals("1001", info!!.account_id)
        assertFalse(info!!.is_vip)
    }
}
