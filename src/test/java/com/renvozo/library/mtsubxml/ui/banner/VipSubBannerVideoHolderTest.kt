/*
 * Two Robolectric tests of the purchase window's banner area. The first puts a short movie on the
 * media host through Movie and posts a marketing answer whose top-banner material points at that
 * movie's address. It then opens the window through PurchaseWindow and scans the banner list's
 * bound holders for a video holder whose cover view is GONE. The second test builds a
 * BannerIndicator from an attribute set alone, lays it out at its measured size, draws it into a
 * bitmap and reads one pixel to check the selected colour.
 */
package com.renvozo.library.mtsubxml.ui.banner

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsub.bean.PayResultData
import com.renvozo.library.mtsubxml.PurchaseWindow
import com.renvozo.library.mtsubxml.R
import com.renvozo.meipaimv.mediaplayer.Movie
import com.renvozo.wearwow.app.init.SignIn
import com.renvozo.wearwow.subscribe.SubscribeHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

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
        // Movie.put returns the address the movie was PUT to. The 3000 is its duration in
        // milliseconds, written into the mvhd box after a timescale of 1000.
        val movie = Movie.put("banner.mp4", 3000)
        // The movie's address is spliced into file_url, so the banner served under WearWow.cn.rk01
        // points at the movie just put.
        SignIn.post("/stub/sub/marketing", """{"entrance_biz_code":"WearWow.cn.rk01","marketing_info":
            {"top_banner_position":{"material_list":[{"material_type":2,"promote_material_id":1,"file_url":"$movie"}]}}}""", null)
        val fragment = PurchaseWindow.open(object : SubscribeHelper.PayResultCallBack {
            override fun onPayResult(payResult: PayResultData) {}
            override fun onPayCancel() {}
        })
        val banners = fragment.requireView().findViewById<RecyclerView>(R.id.mtsub_vip__rv_vip_sub_banner_rv)
        // Only holders currently attached as children are examined, so the check only sees banners
        // that have been laid out.
        SignIn.waitFor("the banner video to play") {
            (0 until banners.childCount).map { banners.getChildViewHolder(banners.getChildAt(it)) }
                .filterIsInstance<VipSubBannerVideoHolder>()
                .any { it.itemView.findViewById<View>(R.id.mtsub_vip__iv_banner_cover_show).visibility == View.GONE }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theIndicatorShowsTheCurrentBannerOverAnOpaqueTrack() {
        // Both colours are given as attributes, so the drawn colours come from here and not from a
        // theme. The selected colour is opaque red, which equals Color.RED exactly.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.mtsub_indicatorColor_selected, "#FFFF0000")
            .addAttribute(R.attr.mtsub_indicatorColor_unselected, "#FF808080")
            .build()
        val indicator = BannerIndicator(RuntimeEnvironment.getApplication(), attrs)
        // Three cells with position 0 current, so the pixel read below lies in the selected cell.
        indicator.setCellCount(3)
        indicator.setCurrentPosition(0)
        // UNSPECIFIED lets the view choose its own size. Layout then applies that size, so width
        // and height are set before the bitmap is made from them.
        indicator.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        indicator.layout(0, 0, indicator.measuredWidth, indicator.measuredHeight)
        val bitmap = Bitmap.createBitmap(indicator.width, indicator.height, Bitmap.Config.ARGB_8888)
        indicator.draw(Canvas(bitmap))
        // The first cell spans 0dp to 16dp: 8 radii of 2dp.
        val density = indicator.resources.displayMetrics.density
        // The x is 8dp in pixels, the middle of the first 16dp cell: pixel 8 at density 1 and
        // pixel 16 at density 2. The y is the view's vertical middle.
        assertEquals(Color.RED, bitmap.getPixel((8 * density).toInt(), indicator.height / 2))
    }
}
