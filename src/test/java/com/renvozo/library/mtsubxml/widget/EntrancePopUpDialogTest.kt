/*
 * Builds an EntrancePopUpDialog directly from a Gson-parsed EntrancePopUpsData with the countdown
 * flag on, and shows it in a bare FragmentActivity. The test then advances the main looper's clock
 * and reads the seconds view before and after the dialog is dismissed. The plain Application in
 * @Config runs the test without the app's own application class.
 */
package com.renvozo.library.mtsubxml.widget

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.renvozo.library.mtsub.bean.EntrancePopUpsData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsubxml.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EntrancePopUpDialogTest {

    /** The offer's countdown ticks while the popup shows and stops once it is closed. */
    @Test
    fun theCountdownStopsWhenThePopupIsDismissed() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // A countdown_time of 10000 ms is 10 s, matching the "10" asserted right after show().
        val data = Gson().fromJson(
            """{"pop_ups_item":{"countdown_flag":1,"countdown_time":10000,"material_url":"","ui_type":1,
            "title_main_explain":"Offer","title_extra_explain":"Save <em>50%</em>","button_explain":"Get"}}""",
            EntrancePopUpsData::class.java
        )
        // Every callback method is empty, since the test only watches the seconds view.
        val dialog = EntrancePopUpDialog(activity, R.style.mtsub_default_theme, data, "key", 0L,
            callback = object : EntrancePopUpDialog.EntrancePopUpDialogStatusCallback {
                override fun show() {}
                override fun buttonClick() {}
                override fun productListExp(
                    productList: List<ProductListData.ListData>,
                    callback: EntrancePopUpDialog.EntrancePopUpDialogSkipCallback
                ) {}
                override fun close() {}
            })
        dialog.show()
        val second = dialog.findViewById<TextView>(R.id.mtsub_vip__tv_second)
        assertEquals("10", second.text.toString())
        // Advancing the looper's clock by 2.5 s runs the countdown's posted work, so the text must
        // have moved off 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_500))
        val shown = second.text.toString()
        assertNotEquals("10", shown)

        dialog.dismiss()
        // Five more seconds would change the text again if ticks were still posted. The text
        // keeping its pre-dismiss value shows that dismiss stopped them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(shown, second.text.toString())
    }
}
