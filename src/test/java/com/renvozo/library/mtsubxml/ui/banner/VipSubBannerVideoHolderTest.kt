package com.renvozo.library.mtsubxml.ui.banner

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsub.bean.PayResultData
import com.renvozo.library.mtsubxml.PurchaseWindow
import com.renvozo.library.mtsubxml.R
import com.renvozo.meipaimv.mediaplayer.Movie
import com.renvozo.wearwow.app.init.SignIn
import com.renvozo.wearwow.subscribe.SubscribeHelper
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * The PRO window's video banner: the server serves the entrance a banner whose video is a movie on the media host;
 * the window shows it and plays it, and the cover gives way to the video once it plays.
 */
@RunWith(RobolectricTestRunner::class)
class VipSubBannerVideoHolderTest {

    /** WearWowApplication started Koin for this test's application. */
    @After
    fun stop() {
        stopKoin()
    }

    @Test
    fun aServedVideoBannerPlaysInThePurchaseWindow() {
        val movie = Movie.put("banner.mp4", 3000)
        SignIn.post("/stub/sub/marketing", """{"entrance_biz_code":"WearWow.cn.rk01","marketing_info":
            {"top_banner_position":{"material_list":[{"material_type":2,"promote_material_id":1,"file_url":"$movie"}]}}}""", null)
        val fragment = PurchaseWindow.open(object : SubscribeHelper.PayResultCallBack {
            override fun onPayResult(payResult: PayResultData) {}
            override fun onPayCancel() {}
        })
        val banners = fragment.requireView().findViewById<RecyclerView>(R.id.mtsub_vip__rv_vip_sub_banner_rv)
        SignIn.waitFor("the banner video to play") {
            (0 until banners.childCount).map { banners.getChildViewHolder(banners.getChildAt(it)) }
                .filterIsInstance<VipSubBannerVideoHolder>()
                .any { it.itemView.findViewById<View>(R.id.mtsub_vip__iv_banner_cover_show).visibility == View.GONE }
        }
    }
}
