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

    @Test
    fun anOutfitIsFavouritedListedAndUnfavourited() = runBlocking {
        val api = StubApp.apiService()
        val ids = InspoRepository(api).clothesUploadV2("puff/coat.png").data!!.list.map { it.clothes_id }
        ClosetRepository(api).addClothes(ids, "1")
        val outfitId = OutfitDetailRepository(api)
            .addMatchV2CreateFreeMatch("", "puff/look.png", ids, "", emptyList(), "[]", "#FFFFFF", "")
            .data!!.info!!.outfitIdOrNull()!!
        val favorites = FavoritesRepository(api)

        assertTrue(favorites.collectOutfit(outfitId, isCollect = true).isSuccess)
        val listed = favorites.getFavoritesList().data!!.getFavoriteList().single()
        assertEquals(outfitId, listed.clothesId)
        assertEquals(1, listed.isCollected)

        assertTrue(favorites.cancelCollectFromFavorites(listed.dataType, outfitId).isSuccess)
        assertEquals(0, favorites.getFavoritesList().data?.getTotalCount() ?: 0)
    }
}
