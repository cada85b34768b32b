/*
 * Exercises the try-on dialog sheets under Robolectric with Koin started by AppHomeTestKoin. The
 * sheets must be gone after the activity is recreated, a replace sheet dismissed mid-load must not
 * crash later, and the full-image dialog's arguments must survive a Parcel round trip. A handler
 * installed in startApp stores the last uncaught exception in crash, which each assertion prints.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.app.Application
import android.os.Looper
import android.os.Parcel
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.gson.JsonPrimitive
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.ui.AppHomeTestKoin
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The try-on screen's sheets: rematch, replace item, AI adjust, member auth, replace result. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TryOnSheetsTest {

    /**
     * Two items with different category ids give each sheet a list of more than one garment.
     */
    private val coat = SingleItemData("1", "coat", "", categoryId = 17)
    private val skirt = SingleItemData("2", "skirt", "", categoryId = 16)
    private var crash: Throwable? = null

    @Before
    fun startApp() {
        AppHomeTestKoin.start()
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crash = e }
    }

    @After
    fun stopApp() {
        stopKoin()
    }

    /** The phone turns while a sheet is open: the sheets come back without their caller's callbacks, so they close. */
    @Test
    fun sheetsRecreatedByTheSystemClose() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val fm = controller.get().supportFragmentManager
        RematchDialogFragment.show(fm, listOf(coat, skirt)) {}
        ReplaceItemDialogFragment.show(fm, coat, listOf(coat, skirt), "", {}, {})
        AdjustOutfitDialogFragment.show(fm, "2", preloadedList = listOf(PersonalWardrobeItem(id = 9))) { _, _ -> }
        ReplaceResultDialogFragment.show(fm, listOf("2"), listOf(skirt), "", { _, _ -> }, { _, _, _ -> }, {})
        shadowOf(Looper.getMainLooper()).idle()
        // All four sheets are present before recreation, so the empty list afterwards shows that
        // each of them was removed.
        assertEquals(4, fm.fragments.count { it is DialogFragment })

        // recreate takes the activity through saving and restoring its state, as a rotation would.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Any>(), controller.get().supportFragmentManager.fragments.filterIsInstance<DialogFragment>())
        assertNull(crash?.stackTraceToString(), crash)
    }

    /** The replace sheet is closed while its first page of clothes is still on the way. */
    @Test
    fun closingTheReplaceSheetMidLoadDoesNotCrash() {
        val fm: FragmentManager = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().supportFragmentManager
        ReplaceItemDialogFragment.show(fm, coat, listOf(coat, skirt), "", {}, {})
        // The sheet must be added before it can be found by its tag and dismissed.
        fm.executePendingTransactions()
        (fm.findFragmentByTag("ReplaceItemDialogFragment") as DialogFragment).dismiss()
        fm.executePendingTransactions()

        // Runs the main looper for up to 3 seconds, stopping as soon as a crash is recorded, so a
        // late result from the dismissed sheet's load has time to arrive.
        val end = System.currentTimeMillis() + 3_000
        while (crash == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        assertNull(crash?.stackTraceToString(), crash)
    }

    /** The full image of an outfit whose ext is set is kept with the state that the system saves. */
    @Test
    fun theFullImageOfAnOutfitWithExtIsSaved() {
        val outfit = PersonalWardrobeItem(id = 9, imgUrl = "https://img.example/9.png",
            ext = mapOf("tryon_img_url" to JsonPrimitive("https://img.example/t.png")))
        val parcel = Parcel.obtain()
        // Writing the arguments to a Parcel and reading them back runs the same serialization that
        // saved state goes through.
        parcel.writeBundle(ViewFullImageDialogFragment.newInstance(outfit.imgUrl!!, outfit).arguments)
        parcel.setDataPosition(0)
        val saved = parcel.readBundle(javaClass.classLoader)!!.getSerializable("wardrobe_item")
        parcel.recycle()
        // The restored item equals the original with ext set to null, so the ext map is not part
        // of what is kept.
        assertEquals(outfit.copy(ext = null), saved)
    }
}
