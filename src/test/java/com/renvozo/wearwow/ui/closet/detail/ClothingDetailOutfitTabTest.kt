package com.renvozo.wearwow.ui.closet.detail

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.wearwow.R
import com.renvozo.wearwow.app.init.SignIn
import com.renvozo.wearwow.data.repository.ClosetRepository
import com.renvozo.wearwow.data.repository.InspoRepository
import com.renvozo.wearwow.data.repository.StubApp
import com.renvozo.wearwow.data.repository.OutfitDetailRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/** The garment page as the manifest's WearWowApplication runs it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ClothingDetailOutfitTabTest {

    @After
    fun stop() {
        stopKoin()
    }

    /** The Outfits tab lists the outfit that holds the garment. */
    @Test
    fun theOutfitsTabListsTheOutfitThatHoldsTheGarment() {
        StubServer.start(0)
        SignIn.agree()
        val koin = GlobalContext.get()
        val ids = runBlocking {
            val urls = listOf("top", "skirt").map { StubApp.putPng("/media/$it.png") }
            val ids = koin.get<InspoRepository>().clothesUploadV2(urls.joinToString(",")).data!!.list.map { it.clothes_id }
            koin.get<ClosetRepository>().addClothes(ids, "1")
            koin.get<OutfitDetailRepository>().addMatchV2WithClothesIds(ids, "", "1")
            ids
        }

        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(
            ClothingDetailActivity::class.java, ClothingDetailActivity.createIntent(app, ids[0])
        ).setup().get()
        // Try on is enabled once the garment's detail has come.
        SignIn.waitFor("the garment") { activity.findViewById<View>(R.id.btn_try_on).isEnabled }
        activity.findViewById<View>(R.id.tab_outfit).performClick()
        // The first page ("My outfits") shows the outfit and the list's footer.
        SignIn.waitFor("the outfit in the Outfits tab") {
            activity.findViewById<RecyclerView?>(R.id.rv_outfit_match)?.adapter?.itemCount == 2
        }
    }
}
