/*
 * Checks that a favourited garment, as opposed to an outfit, opens a detail that shows it. It
 * saves a profile, uploads one garment, adds it to the closet and favourites it by clothes id with
 * an empty outfit id. It then hosts MyFavoritesFragment in a bare activity and taps its first
 * card. It opens OutfitDetailActivity from the intent SignIn.nextPage returns. It expects the
 * detail state to carry the garment's id and the cover image to be visible.
 */
package com.renvozo.wearwow.ui.mine

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.renvozo.wearwow.R
import com.renvozo.wearwow.app.init.SignIn
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.UserInfo
import com.renvozo.wearwow.data.repository.ClosetRepository
import com.renvozo.wearwow.data.repository.FavoritesRepository
import com.renvozo.wearwow.data.repository.InspoRepository
import com.renvozo.wearwow.data.repository.UserRepository
import com.renvozo.wearwow.ui.outfitdetail.OutfitDetailActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** Mine › favourites: a tried-on garment's favourite opens its detail with the garment shown (the detail API knows no such outfit). */
@RunWith(RobolectricTestRunner::class)
class MyFavoritesDetailTest {

    @After
    fun stop() {
        // The server start goes through the app's Koin, so it is stopped after the test.
        stopKoin()
    }

    @Test
    fun aGarmentsFavouriteOpensADetailThatShowsIt() {
        StubServer.start(0)
        val koin = GlobalContext.get()
        val id = runBlocking {
            // The profile is saved first, before any garment is uploaded or favourited.
            koin.get<UserRepository>().saveBaseInfo(UserInfo(sex = 2, height = 165))
            val id = koin.get<InspoRepository>().clothesUploadV2("puff/top.png").data!!.list.single().clothes_id
            koin.get<ClosetRepository>().addClothes(listOf(id), "1")
            // The outfit id is empty and the garment id is passed instead, so this favourite
            // refers to the garment alone.
            koin.get<FavoritesRepository>().collectOutfit("", isCollect = true, clothesId = id)
            id
        }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val favorites = MyFavoritesFragment()
        // commitNow attaches the fragment at once, so its binding can be used on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, favorites).commitNow()
        val list = favorites.binding.recyclerView
        // Waits until the list has bound its first card before tapping it.
        SignIn.waitFor("the favourite's card") { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val detail = Robolectric.buildActivity(OutfitDetailActivity::class.java, SignIn.nextPage()).setup().get()
        // The wait condition is only the clock. It gives the detail two seconds to load instead of
        // waiting for a particular state.
        val end = System.currentTimeMillis() + 2_000
        SignIn.waitFor("the detail's answer") { System.currentTimeMillis() > end }
        // The safe cast gives null for any state other than Success, so a failed load shows up as
        // an id mismatch instead of a cast error.
        assertEquals(id, (detail.viewModel.outfitState.value as? UiState.Success)?.data?.id)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.iv_cover).visibility)
    }
}
