package com.renvozo.library.mtsubxml

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.core.utils.SPUtils
import com.renvozo.library.mtsub.bean.PayResultData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsubxml.account.AccountsBaseUtil
import com.renvozo.library.mtsubxml.account.IAccountService
import com.renvozo.library.mtsubxml.config.VipSubDataStore
import com.renvozo.library.mtsubxml.ui.VipSubDialogFragment
import com.renvozo.pay.internal.ui.PayChannelFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

/**
 * The PRO purchase window as the app opens it (SubscribeHelper: init, theme, then
 * showMTPayWindow with the "WearWowPRO" config and the WearWow entrance), against the stand-in
 * subscription server and cashier.
 */
@RunWith(RobolectricTestRunner::class)
class MTSubXmlTest {

    /** A signed-in user, as the app's account service answers after sign-in. */
    class SignedIn : IAccountService {
        override fun getUserId() = "1001"
        override fun getAccessToken() = "token-1001"
        override fun getUserName() = "user"
        override fun getAvatar() = ""
        override fun isLogin() = true
        override fun login(context: Context, callback: AccountsBaseUtil.OnLoginCallback?, theme: Int) {}
        override fun switchAccount(context: Context, callback: AccountsBaseUtil.OnLoginCallback?) {}
    }

    class Results : MTSubXml.OnVipSubStateCallback {
        val payResults = mutableListOf<PayResultData>()
        override fun onVipAgreement(activity: android.app.Activity, protocolType: Int) {}
        override fun onPrivacyPolicy(activity: android.app.Activity) {}
        override fun onContactUs(activity: android.app.Activity) {}
        override fun onPayResult(payResult: PayResultData, data: ProductListData.ListData) {
            payResults.add(payResult)
        }
    }

    private fun post(path: String, json: String) {
        val conn = URL(System.getProperty("wearwow.server") + path).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        conn.outputStream.use { it.write(json.toByteArray()) }
        conn.inputStream.readBytes()
    }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            // Lets the main thread's due and delayed work run, as time passes on a device.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
    }

    private fun openWindow(results: Results): Pair<FragmentActivity, VipSubDialogFragment> {
        StubServer.start(0)
        post("/stub/sub/configs", """{"key":"WearWowPRO","scene_biz_code":"mtsub_sdk_base",
            "value":{"appId":0,"entranceBizCode":"WearWow.cn.rk01","vipGroupId":"wear_wow_group"}}""")
        post("/stub/sub/products", """{"entrance_biz_code":"WearWow.cn.rk01","products":[
            {"product_id":"pro_month","product_name":"PRO Monthly","product_type":4,"sub_period":2},
            {"product_id":"pro_year","product_name":"PRO Yearly","product_type":4,"sub_period":4}]}""")
        val app = RuntimeEnvironment.getApplication()
        // INTERNET is granted at install on a device.
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET)
        // The config as an earlier start fetched and cached it (the fetch itself is signed
        // natively, which this host can't do).
        val configs = URL(System.getProperty("wearwow.server") + "/v1/app-config/all-configs").readText()
        SPUtils.setConfigAll(app, JsonParser.parseString(configs).asJsonObject["data"].toString())
        MTSubXml.initMTSubSDK(
            app, MTSubAppOptions.Channel.DEFAULT,
            MTSubAppOptions.Builder().setApiEnvironment(MTSubAppOptions.ApiEnvironment.PRE)
                .setPrivacyControl(false).setAppId("0").build(),
            accountServiceImpl = SignedIn()
        )
        MTSubXml.setMTSubTheme(R.style.mtsub_default_theme, "theme_wearwow")
        waitUntil("the server config") { MTSubXml.isConfigPresent("WearWowPRO0") }

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        MTSubXml.showMTPayWindow(activity, "WearWowPRO", 0L, MTSubWindowConfig.PointArgs(), results, "WearWow.cn.rk01")
        waitUntil("the purchase window") { VipSubDialogFragment.isShown(activity.supportFragmentManager) }
        val fragment = activity.supportFragmentManager.findFragmentByTag("VipSubDialogFragment") as VipSubDialogFragment
        waitUntil("the product list") {
            fragment.view?.findViewById<RecyclerView>(R.id.mtsub_vip__rv_vip_sub_vip_products)?.adapter?.itemCount == 2
        }
        return activity to fragment
    }

    @Test
    fun theWindowListsTheProductsTheServerServes() {
        val (_, fragment) = openWindow(Results())
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.mtsub_vip__rv_vip_sub_vip_products)
        list.measure(0, 0); list.layout(0, 0, 1080, 600)
        val names = (0 until list.childCount).mapNotNull {
            list.getChildAt(it).findViewById<TextView>(R.id.mtsub_vip__tv_vip_sub_product_name)?.text?.toString()
        }
        assertEquals(listOf("PRO Monthly", "PRO Yearly"), names)
    }

    @Test
    fun payingIsRefusedAsUnpaidAndTheUserStaysANonMember() {
        val results = Results()
        val (_, fragment) = openWindow(results)
        fragment.requireView().findViewById<View>(R.id.mtsub_vip__ll_vip_sub_product_submit).performClick()
        // The cashier opens with the channels the server offers; the user pays with the default.
        val fm = fragment.requireActivity().supportFragmentManager
        waitUntil("the cashier") { fm.findFragmentByTag(PayChannelFragment.TAG)?.view != null }
        fm.findFragmentByTag(PayChannelFragment.TAG)!!.requireView()
            .findViewById<View>(com.renvozo.pay.R.id.btn_pay).performClick()
        waitUntil("the pay result") { results.payResults.isNotEmpty() }
        assertFalse(results.payResults.first().isSucceed)
        assertFalse(VipSubDataStore.getVipInfo()?.vip_info?.is_vip ?: false)
    }
}
