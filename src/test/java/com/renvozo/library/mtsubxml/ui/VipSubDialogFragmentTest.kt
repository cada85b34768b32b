package com.renvozo.library.mtsubxml.ui

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.bean.PayResultData
import com.renvozo.library.mtsubxml.PurchaseWindow
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.config.VipSubDataStore
import com.renvozo.pay.internal.ui.PayChannelFragment
import com.renvozo.wearwow.app.init.SignIn
import com.renvozo.wearwow.subscribe.SubscribeHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * Paying in the PRO purchase window: the order goes through the cashier to the stand-in, which
 * answers unpaid; the app's callback learns no purchase succeeded and the user stays non-PRO.
 */
@RunWith(RobolectricTestRunner::class)
class VipSubDialogFragmentTest {

    /** WearWowApplication started Koin for this test's application. */
    @After
    fun stop() {
        stopKoin()
    }

    @Test
    fun payingIsRefusedAsUnpaidAndTheUserStaysANonMember() {
        val results = mutableListOf<PayResultData>()
        var cancelled = false
        val fragment = PurchaseWindow.open(object : SubscribeHelper.PayResultCallBack {
            override fun onPayResult(payResult: PayResultData) {
                results.add(payResult)
            }

            override fun onPayCancel() {
                cancelled = true
            }
        })
        fragment.requireView().findViewById<View>(R.id.mtsub_vip__ll_vip_sub_product_submit).performClick()
        // The cashier opens with the channels the server offers; the user pays with the default.
        val fm = fragment.requireActivity().supportFragmentManager
        SignIn.waitFor("the cashier") { fm.findFragmentByTag(PayChannelFragment.TAG)?.view != null }
        fm.findFragmentByTag(PayChannelFragment.TAG)!!.requireView()
            .findViewById<View>(com.renvozo.pay.R.id.btn_pay).performClick()
        // The cashier refuses the order as unpaid; the window tells the user.
        SignIn.waitFor("the refusal") { fm.fragments.any { it is VipSubToastDialog } }
        assertTrue(StubServer.start(0).received("/payment/cashier/agreement.json").isNotEmpty())
        // The user closes the cashier, then the window.
        fm.findFragmentByTag(PayChannelFragment.TAG)!!.requireView()
            .findViewById<View>(com.renvozo.pay.R.id.ivDlgClose).performClick()
        SignIn.waitFor("the cashier to close") { fm.findFragmentByTag(PayChannelFragment.TAG) == null }
        fragment.requireView().findViewById<View>(R.id.mtsub_vip__iv_vip_sub_close).performClick()
        SignIn.waitFor("the pay result") { results.isNotEmpty() || cancelled }
        assertTrue(cancelled)
        assertFalse(results.any { it.isSucceed })
        assertEquals(false, VipSubDataStore.getVipInfo()?.vip_info?.is_vip)
    }

    @Test
    fun aLoadingDialogShownRightAfterOneIsHiddenAppears() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        VipSubLoadingDialog.forceShow(activity)
        shadowOf(Looper.getMainLooper()).idle()
        // One request ends and the next starts at once, before the hidden dialog is gone.
        VipSubLoadingDialog.hide(activity)
        VipSubLoadingDialog.showIfNotExist(activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag(VipSubLoadingDialog.TAG) is VipSubLoadingDialog)
        VipSubLoadingDialog.hide(activity)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
