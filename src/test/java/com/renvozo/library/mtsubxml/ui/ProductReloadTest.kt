package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProductListsData
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.ui.product.OnVipSubProductAdapterListener
import com.renvozo.library.mtsubxml.ui.product.VipSubProductAdapter
import com.renvozo.library.mtsubxml.util.ProductUtil
import com.renvozo.wearwow.app.init.SignIn
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** A purchase window reloads its products (a countdown ended) and the entrance now serves none. */
@RunWith(RobolectricTestRunner::class)
class ProductReloadTest {

    /** WearWowApplication started Koin for this test's application. */
    @After
    fun stop() {
        stopKoin()
    }

    @Test
    fun reloadingAnEntranceThatNowServesNoProductsEmptiesTheList() {
        StubServer.start(0)
        // INTERNET is granted at install on a device; the agreement sets the SDKs up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET)
        SignIn.agree()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The stand-in serves no product group for an entrance it has no products of.
        val config = MTSubWindowConfigForServe(appId = 0, entranceBizCode = "WearWow.cn.none")
        val shown = ProductListData(listOf(ProductListData.ListData(product_id = "pro_month")))

        val window = VipSubDialogFragment(activity, config)
        window.presenter.productListData1 = shown
        window.countDownMakeZero()
        SignIn.waitFor("the window's reload", 10_000) { window.presenter.productListData1.data.isEmpty() }

        val mdWindow = VipSubMDDialogFragment(activity, config)
        val adapter = VipSubProductAdapter(object : OnVipSubProductAdapterListener {
            override fun countDownMakeZero() {}
            override fun onSubProductSelected(product: ProductListData.ListData, position: Int, isClick: Boolean) {}
            override fun onSubProductExp(product: ProductListData.ListData, position: Int) {}
            override fun onVipUplevelButtonClick(product: ProductListData.ListData, position: Int) {}
        }, RecyclerView(activity), false).apply { setDataSet(shown) }
        mdWindow.presenter!!.productAdapter = adapter
        mdWindow.presenter!!.reloadProductList()
        SignIn.waitFor("the MD window's reload", 10_000) { adapter.itemCount == 0 }
        // The red-packet reload first runs the answer through analysisData.
        assertTrue(ProductUtil.analysisData(ProductListsData(), "WearWow.cn.none").product_list.isEmpty())
    }
}
