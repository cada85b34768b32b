package com.renvozo.wearwow.ui.mixmatch

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.application.BaseApplication
import com.renvozo.wearwow.R
import com.renvozo.wearwow.app.init.SignIn
import com.renvozo.wearwow.data.repository.ClosetRepository
import com.renvozo.wearwow.data.repository.InspoRepository
import com.renvozo.wearwow.data.repository.StubApp
import com.renvozo.wearwow.di.appModule
import com.renvozo.wearwow.imagekit.mixmatch.MixMatchStickerCanvas
import com.renvozo.wearwow.ui.outfitdetail.OutfitOccasionRemarkBottomSheetFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

/** Mix & match as the manifest's WearWowApplication runs it, against the stand-in server and the image kit's stand-in. */
@RunWith(RobolectricTestRunner::class)
// Bitmaps as the start draws them (native graphics): a recycled one can't be compressed.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MixMatchFreeMatchSaveTest {

    @After
    fun stop() {
        stopKoin()
    }

    /**
     * A top and a skirt tapped in the add-single panel go on the canvas, and the save stores one outfit of both, also
     * when mix & match opens for the second time in the process.
     */
    @Test
    fun aTopAndASkirtPlacedOnTheCanvasAreSavedAsOneOutfit() {
        StubServer.start(0)
        SignIn.agree()
        val koin = GlobalContext.get()
        val closet = koin.get<ClosetRepository>()
        val ids = runBlocking {
            val urls = listOf("top", "skirt").map { StubApp.putPng("/media/$it.png") }
            val ids = koin.get<InspoRepository>().clothesUploadV2(urls.joinToString(",")).data!!.list.map { it.clothes_id }
            closet.addClothes(ids, "1")
            closet.saveClothes(mapOf("id" to ids[0], "clothing" to 15))
            closet.saveClothes(mapOf("id" to ids[1], "clothing" to 16))
            ids
        }

        val app = RuntimeEnvironment.getApplication()
        // Opened and left once before: the canvas's button images are written out again on the second opening.
        val first = Robolectric.buildActivity(MixMatchActivity::class.java, createMixMatchIntent(app)).setup()
        SignIn.waitFor("the first canvas") { first.get().findViewById<MixMatchStickerCanvas>(R.id.canvas_card).manager != null }
        first.pause().stop().destroy()
        val activity = Robolectric.buildActivity(MixMatchActivity::class.java, createMixMatchIntent(app)).setup().get()
        val canvas = activity.findViewById<MixMatchStickerCanvas>(R.id.canvas_card)
        SignIn.waitFor("the canvas") { canvas.manager != null }
        // The add-single panel opens on entry and lists the closet.
        var garments: RecyclerView? = null
        SignIn.waitFor("the closet in the panel") {
            garments = activity.findViewById(R.id.rv_closet)
            garments?.adapter?.itemCount == 2
        }
        garments!!.measure(0, 0)
        garments!!.layout(0, 0, 1080, 600)
        garments!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        garments!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        SignIn.waitFor("both on the canvas") { canvas.getStickerFiltersInOrder().size == 2 }

        activity.findViewById<View>(R.id.btn_save).performClick()
        var sheet: View? = null
        SignIn.waitFor("the occasion sheet") {
            sheet = activity.supportFragmentManager.findFragmentByTag(OutfitOccasionRemarkBottomSheetFragment.TAG)?.view
            sheet != null
        }
        // Saved with the occasion the sheet opens on.
        sheet!!.findViewById<View>(R.id.btn_save).performClick()

        SignIn.waitFor("the saved outfit") { runBlocking { closet.getOutfitList(1, 20, null).data?.count } == 1 }
        val outfit = runBlocking { closet.getOutfitList(1, 20, null).data!!.list!!.single() }
        assertEquals(ids.toSet(), outfit.items!!.map { it.id.toString() }.toSet())
    }

    /** The phone turns while the occasion sheet of a save is open: saving from the sheet shown then reaches the save (it closes). */
    @Test
    @Config(application = Application::class) // a second WearWowApplication would start its analytics again
    fun theOccasionSheetOfASaveShownAfterARotationSaves() {
        val screen = aTopAndASkirtOnTheCanvas()
        screen.get().findViewById<View>(R.id.btn_save).performClick()
        occasionSheet(screen)

        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        occasionSheet(screen).findViewById<View>(R.id.btn_save).performClick()
        SignIn.waitFor("the sheet to close") { screen.get().supportFragmentManager.findFragmentByTag(OutfitOccasionRemarkBottomSheetFragment.TAG) == null }
    }

    /** The phone turns while the occasion sheet opened from the save-success sheet is open: its remark is still saved. */
    @Test
    @Config(application = Application::class)
    fun aRemarkEditedAfterTheSaveIsSavedAfterARotation() {
        val screen = aTopAndASkirtOnTheCanvas()
        screen.get().findViewById<View>(R.id.btn_save).performClick()
        occasionSheet(screen).findViewById<View>(R.id.btn_save).performClick()
        var success: View? = null
        SignIn.waitFor("the save-success sheet") {
            success = screen.get().supportFragmentManager.findFragmentByTag(MixMatchSaveSuccessBottomSheetFragment.TAG)?.view
            success != null
        }
        success!!.findViewById<View>(R.id.btn_occasion_remark_edit).performClick()
        occasionSheet(screen)

        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = occasionSheet(screen)
        sheet.findViewById<EditText>(R.id.et_remark).setText("monday")
        sheet.findViewById<View>(R.id.btn_save).performClick()
        val closet = GlobalContext.get().get<ClosetRepository>()
        SignIn.waitFor("the saved remark") { runBlocking { closet.getOutfitList(1, 20, null).data?.list?.singleOrNull()?.remark } == "monday" }
    }

    /** Mix & match opened on the app's Koin module, with a top and a skirt of the user's placed on the canvas. */
    private fun aTopAndASkirtOnTheCanvas(): ActivityController<MixMatchActivity> {
        StubServer.start(0)
        StubApp.stub("/stub/app/session", """{"token":"","expired":false,"reset":true}""")
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.setApplication(app)
        startKoin { androidContext(app); modules(appModule) }
        val closet = GlobalContext.get().get<ClosetRepository>()
        runBlocking {
            val urls = listOf("top", "skirt").map { StubApp.putPng("/media/$it.png") }
            val ids = GlobalContext.get().get<InspoRepository>().clothesUploadV2(urls.joinToString(",")).data!!.list.map { it.clothes_id }
            closet.addClothes(ids, "1")
            closet.saveClothes(mapOf("id" to ids[0], "clothing" to 15))
            closet.saveClothes(mapOf("id" to ids[1], "clothing" to 16))
        }
        val screen = Robolectric.buildActivity(MixMatchActivity::class.java, createMixMatchIntent(app)).setup()
        SignIn.waitFor("the closet in the panel") { screen.get().findViewById<RecyclerView>(R.id.rv_closet)?.adapter?.itemCount == 2 }
        val garments = screen.get().findViewById<RecyclerView>(R.id.rv_closet)
        garments.measure(0, 0)
        garments.layout(0, 0, 1080, 600)
        garments.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        garments.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val canvas = screen.get().findViewById<MixMatchStickerCanvas>(R.id.canvas_card)
        SignIn.waitFor("both on the canvas") { canvas.getStickerFiltersInOrder().size == 2 }
        return screen
    }

    private fun occasionSheet(screen: ActivityController<MixMatchActivity>): View {
        var sheet: View? = null
        SignIn.waitFor("the occasion sheet") {
            sheet = screen.get().supportFragmentManager.findFragmentByTag(OutfitOccasionRemarkBottomSheetFragment.TAG)?.view
            sheet != null
        }
        return sheet!!
    }
}
