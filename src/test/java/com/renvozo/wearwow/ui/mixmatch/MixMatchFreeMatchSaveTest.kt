package com.renvozo.wearwow.ui.mixmatch

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.wearwow.R
import com.renvozo.wearwow.app.init.SignIn
import com.renvozo.wearwow.data.repository.ClosetRepository
import com.renvozo.wearwow.data.repository.InspoRepository
import com.renvozo.wearwow.data.repository.StubApp
import com.renvozo.wearwow.imagekit.mixmatch.MixMatchStickerCanvas
import com.renvozo.wearwow.ui.outfitdetail.OutfitOccasionRemarkBottomSheetFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
}
