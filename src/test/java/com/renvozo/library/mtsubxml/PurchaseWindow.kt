package com.renvozo.library.mtsubxml

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsubxml.ui.VipSubDialogFragment
import com.renvozo.wearwow.app.init.SignIn
import com.renvozo.wearwow.subscribe.SubscribeHelper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * The PRO purchase window as the app opens it: the stand-in server is set up with the config
 * centre's WearWowPRO entry and that entrance's products; after the agreement WearWowApplication
 * sets the subscription SDK up (SubscribeHelper.initSubscribeService), which fetches its config
 * from the server; a signed-in user then opens SubscribeHelper.showMTPayWindow.
 * The app starts its SDKs once a process, so each test class opens it once.
 */
object PurchaseWindow {

    fun open(callback: SubscribeHelper.PayResultCallBack): VipSubDialogFragment {
        StubServer.start(0)
        SignIn.post("/stub/sub/configs", """{"key":"WearWowPRO","scene_biz_code":"mtsub_sdk_base",
            "value":{"appId":0,"entranceBizCode":"WearWow.cn.rk01","vipGroupId":"wear_wow_group"}}""", null)
        SignIn.post("/stub/sub/products", """{"entrance_biz_code":"WearWow.cn.rk01","products":[
            {"product_id":"pro_month","product_name":"PRO Monthly","product_type":4,"sub_period":2},
            {"product_id":"pro_year","product_name":"PRO Yearly","product_type":4,"sub_period":4}]}""", null)
        // INTERNET is granted at install on a device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET)
        SignIn.agree()
        SignIn.signIn("13900007001")
        SignIn.waitFor("the server config") { MTSubXml.isConfigPresent("WearWowPRO0") }

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        SubscribeHelper.showMTPayWindow(activity, "mine", payResultCallBack = callback)
        SignIn.waitFor("the purchase window") { VipSubDialogFragment.isShown(activity.supportFragmentManager) }
        val fragment = activity.supportFragmentManager.findFragmentByTag("VipSubDialogFragment") as VipSubDialogFragment
        SignIn.waitFor("the product list") {
            fragment.view?.findViewById<RecyclerView>(R.id.mtsub_vip__rv_vip_sub_vip_products)?.adapter?.itemCount == 2
        }
        return fragment
    }
}
