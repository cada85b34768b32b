/*
 * Opens the purchase window through PurchaseWindow.open, lays out its product list at a fixed size
 * and reads the name shown in each row. The test expects the two products the server serves, in
 * the order served.
 */
package com.renvozo.library.mtsubxml

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsub.bean.PayResultData
import com.renvozo.wearwow.subscribe.SubscribeHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** The PRO purchase window lists the products the stand-in server serves for WearWowPRO. */
@RunWith(RobolectricTestRunner::class)
class MTSubXmlTest {

    /** WearWowApplication started Koin for this test's application. */
    @After
    fun stop() {
        // Koin refuses a second start in one process, so stopping it lets the next test's
        // application start its own.
        stopKoin()
    }

    @Test
    fun theWindowListsTheProductsTheServerServes() {
        val fragment = PurchaseWindow.open(object : SubscribeHelper.PayResultCallBack {
            override fun onPayResult(payResult: PayResultData) {}
            override fun onPayCancel() {}
        })
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.mtsub_vip__rv_vip_sub_vip_products)
        // The RecyclerView only creates row views once it is measured and laid out, here in a 1080
        // by 600 pixel area.
        list.measure(0, 0); list.layout(0, 0, 1080, 600)
        // mapNotNull skips any child without a name view.
        val names = (0 until list.childCount).mapNotNull {
            list.getChildAt(it).findViewById<TextView>(R.id.mtsub_vip__tv_vip_sub_product_name)?.text?.toString()
        }
        assertEquals(listOf("PRO Monthly", "PRO Yearly"), names)
    }
}
