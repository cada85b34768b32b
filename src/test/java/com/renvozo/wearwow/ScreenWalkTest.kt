package com.renvozo.wearwow

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import java.net.HttpURLConnection
import java.net.URL

/**
 * The start on its phone (360 x 740 dp), walked by touch from the first screen: the agreement, sign-in by SMS code,
 * onboarding, and the Home, Closet and Mine tabs. Each screen's controls and texts must have a size and lie on the
 * screen, and each touch must reach its view.
 */
class ScreenWalkTest : AppStart() {
    private val phone = "13800138740"

    override fun actions() = sequence {
        post("/stub/app/config", """{"price_range":[{"min_price":0,"max_price":200},{"min_price":200,"max_price":0}]}""")
        yieldAll(listOf("views", "tap btn_agree", "wait 1500", "views", "type et_login_phone $phone", "tap btn_login_get_sms",
            "tap tv_agree", "wait 1000"))
        yieldAll(listOf("type et_code ${smsCode()}", "wait 2000", "views", "tap btn_gender_female", "views", "tap btn_submit",
            "views", "tap btn_clothing_both", "tap btn_submit", "views", "tap btn_submit", "views", "tap btn_submit", "views",
            "tap recycler_body_type 2", "tap btn_submit", "views", "tap recycler_price_range 1", "tap btn_submit", "views",
            "tap recycler_style 0", "tap recycler_style 2", "tap recycler_style 4", "tap recycler_style 6",
            "tap recycler_style 8", "tap btn_submit", "wait 2000", "grant", "wait 1000", "views",
            "click Closet", "wait 1000", "views", "click Mine", "wait 1000", "views"))
    }

    @After
    fun everyControlOnScreen() = assertEquals(emptyList<String>(), faults)

    private fun smsCode(): String =
        JSONObject(URL(server() + "/stub/account/sms_codes?phone_cc=86&phone=$phone").readText()).getString("verify_code")

    private fun post(path: String, body: String) = (URL(server() + path).openConnection() as HttpURLConnection).run {
        requestMethod = "POST"
        doOutput = true
        outputStream.use { it.write(body.toByteArray()) }
        responseCode
    }

    private fun server() = System.getProperty("wearwow.server")
}
