/*
 * Checks that the home feed view model reflects outfits created through the repositories. Each
 * test first starts Koin with AppHomeTestKoin.start, then saves outfits through the ApiService it
 * returns, then builds and loads a HomeViewModel and waits on the main thread until its state is a
 * non-empty Success. That order matters because the feed is read once, at load. Favourite changes
 * made afterwards must reach the loaded state with no further load call.
 */
package com.renvozo.wearwow.ui.home

import android.app.Application
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.remote.api.ApiService
import com.renvozo.wearwow.data.repository.ClosetRepository
import com.renvozo.wearwow.data.repository.FavoritesRepository
import com.renvozo.wearwow.data.repository.InspoRepository
import com.renvozo.wearwow.data.repository.OutfitDetailRepository
import com.renvozo.wearwow.ui.AppHomeTestKoin
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeViewModelTest {

    @After
    fun tearDown() {
        // Each test calls AppHomeTestKoin.start, so the global Koin context has to be stopped here
        // before the next test can start it again.
        stopKoin()
    }

    /** An outfit the user saved shows in the home feed. */
    @Test
    fun homeFeedShowsTheSavedOutfit() {
        val api = AppHomeTestKoin.start()
        val outfitId = saveOutfit(api, "puff/jacket.png", "puff/look.png")

        val home = loadedHome()
        // single throws if the saved outfit is missing or listed twice, so this line already
        // proves the outfit appears exactly once.
        val card = (home.homeState.value as UiState.Success).data.single { it.id == outfitId }
        // The URL is passed as the failure message so a mismatch shows it. Only the end is
        // compared, so any prefix put before the uploaded path does not matter.
        assertTrue(card.imageUrl, card.imageUrl.endsWith("/puff/look.png"))
    }

    /** Favouriting an outfit anywhere marks its home card, and only that card, without reloading the feed. */
    @Test
    fun favouriteChangesMarkOnlyTheirHomeCard() {
        val api = AppHomeTestKoin.start()
        val liked = saveOutfit(api, "puff/coat.png", "puff/look-1.png")
        val other = saveOutfit(api, "puff/boots.png", "puff/look-2.png")
        val home = loadedHome()
        val favourites = GlobalContext.get().get<FavoritesRepository>()

        // The favourite is changed on the repository, not on the view model, so the mark can only
        // reach the home card through whatever the view model observes.
        runBlocking { favourites.collectOutfit(liked, isCollect = true) }
        AppHomeTestKoin.awaitMain("the mark") { favouriteOf(home, liked) }
        // This is read only after the mark has appeared, so the other card staying false shows the
        // change was applied to one card only.
        assertEquals(false, favouriteOf(home, other))

        runBlocking { favourites.collectOutfit(liked, isCollect = false) }
        AppHomeTestKoin.awaitMain("the unmark") { !favouriteOf(home, liked) }
    }

    private fun saveOutfit(api: ApiService, garment: String, look: String): String = runBlocking {
        // Uploads the garment and keeps the returned clothes ids. data!! fails the test at once if
        // the upload returns no body.
        val ids = InspoRepository(api).clothesUploadV2(garment).data!!.list.map { it.clothes_id }
        // Puts the garments in the closet before the outfit is created from them.
        ClosetRepository(api).addClothes(ids, "1")
        // Creates a free match from the look image and those garment ids, leaving the other
        // arguments blank. It returns the new outfit's id, and each !! fails fast if a part of the
        // answer is missing.
        OutfitDetailRepository(api)
            .addMatchV2CreateFreeMatch("", look, ids, "", emptyList(), "[]", "#FFFFFF", "")
            .data!!.info!!.outfitIdOrNull()!!
    }

    private fun loadedHome(): HomeViewModel {
        val home = HomeViewModel.Factory.create(HomeViewModel::class.java)
        // loadWeather = false keeps the load to the feed itself.
        home.loadHomeData(isRefresh = true, loadWeather = false)
        // An empty Success does not count, so this waits for the first real card list.
        AppHomeTestKoin.awaitMain("the home feed") {
            (home.homeState.value as? UiState.Success)?.data?.isNotEmpty() == true
        }
        return home
    }

    /**
     * The cast fails if the state is not Success, and single fails if the card is not there
     * exactly once.
     */
    private fun favouriteOf(home: HomeViewModel, id: String): Boolean =
        (home.homeState.value as UiState.Success).data.single { it.id == id }.isFavorite
}
