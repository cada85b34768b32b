/*
 * Favourites an outfit, lists it and unfavourites it, then checks that deleting a favourited
 * outfit leaves the list loading with only the rest. The outfit helper builds each outfit from
 * scratch, so every call yields a distinct id.
 */
package com.renvozo.wearwow.data.repository

import android.app.Application
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FavoritesRepositoryTest {

    /**
     * JUnit makes a new instance for each test, so each test's first use calls StubApp.apiService
     * again and starts from an empty store.
     */
    private val api by lazy { StubApp.apiService() }

    /**
     * Uploads one garment, adds it to the closet and saves it as a free match. Returns the new
     * outfit's id, read from the reply.
     */
    private suspend fun outfit(): String {
        val ids = InspoRepository(api).clothesUploadV2("puff/coat.png").data!!.list.map { it.clothes_id }
        ClosetRepository(api).addClothes(ids, "1")
        return OutfitDetailRepository(api)
            .addMatchV2CreateFreeMatch("", "puff/look.png", ids, "", emptyList(), "[]", "#FFFFFF", "")
            .data!!.info!!.outfitIdOrNull()!!
    }

    @Test
    fun anOutfitIsFavouritedListedAndUnfavourited() = runBlocking {
        val outfitId = outfit()
        val favorites = FavoritesRepository(api)

        assertTrue(favorites.collectOutfit(outfitId, isCollect = true).isSuccess)
        // single() also asserts that the list holds exactly the one favourite.
        val listed = favorites.getFavoritesList().data!!.getFavoriteList().single()
        assertEquals(outfitId, listed.clothesId)
        assertEquals(1, listed.isCollected)

        // The type to cancel is taken from the listed entry rather than given here.
        assertTrue(favorites.cancelCollectFromFavorites(listed.dataType, outfitId).isSuccess)
        // An empty favourites list may come back without data, which counts as zero.
        assertEquals(0, favorites.getFavoritesList().data?.getTotalCount() ?: 0)
    }

    /** The list still loads once a favourited outfit is deleted, without it. */
    @Test
    fun aDeletedFavouriteIsNotListed() = runBlocking {
        val kept = outfit()
        val deleted = outfit()
        val favorites = FavoritesRepository(api)
        favorites.collectOutfit(kept, isCollect = true)
        favorites.collectOutfit(deleted, isCollect = true)

        // The outfit is deleted through the closet, not unfavourited; only the other one may still
        // be listed.
        assertTrue(ClosetRepository(api).deleteOutfitFromMatchList(deleted).isSuccess)
        assertEquals(listOf(kept), favorites.getFavoritesList().data!!.getFavoriteList().map { it.clothesId })
    }
}
