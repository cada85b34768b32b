/*
 * Saves two garments as a free match and reads it back through the outfit list, its detail and a
 * garment's match history. It then files the outfit under a new scene, filters by that scene and
 * deletes it. Each read checks the ids the earlier steps produced.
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
class OutfitRepositoryTest {

    @Test
    fun aSavedOutfitIsListedWithItsClothesAndByItsScene() = runBlocking {
        val api = StubApp.apiService()
        val closet = ClosetRepository(api)
        val outfits = OutfitDetailRepository(api)
        val scenes = SceneTagRepository(api)
        val ids = InspoRepository(api).clothesUploadV2("puff/top.png,puff/jeans.png").data!!.list.map { it.clothes_id }
        closet.addClothes(ids, "1")

        // The fourth argument, "weekend", is the remark read back by getOutfitDetail below.
        val saved = outfits.addMatchV2CreateFreeMatch(
            "", "puff/look.png", ids, "weekend", emptyList(), "[]", "#FFFFFF", ""
        ).data!!.info!!.outfitIdOrNull()!!
        // A null scene lists every outfit, so the count is the single saved one.
        val listed = closet.getOutfitList(1, 20, null).data!!
        assertEquals(1, listed.count)
        // The outfit's items come back as numbers in upload order, so they are turned into strings
        // to compare with the uploaded ids.
        assertEquals(ids, listed.list!!.single().items!!.map { it.id.toString() })
        assertEquals("weekend", outfits.getOutfitDetail(saved).data!!.remark)

        // The new scene hangs under the parent rid that getParentRidForScene reports.
        val office = scenes.createSceneCategory("Office", scenes.getParentRidForScene()).data!!
        assertTrue(outfits.updateOutfitOccasionRemark(saved, office.rid, "monday").isSuccess)
        // The tag list is refreshed, so the new scene must show a count of 1 after the outfit was
        // filed under it.
        assertEquals(1, scenes.getSceneTags(forceRefresh = true).data!!.single { it.rid == office.rid }.count)
        assertEquals(listOf(saved.toLong()), closet.getOutfitList(1, 20, office.rid).data!!.list!!.map { it.id })
        // The first garment's match history lists the outfit it was saved in.
        assertEquals(listOf(saved.toLong()), closet.getOutfitMatchHistory(ids[0], 1, 20, "1").data!!.list!!.map { it.id })

        assertTrue(closet.deleteOutfitFromMatchList(saved).isSuccess)
        assertEquals(0, closet.getOutfitList(1, 20, null).data!!.count)
    }
}
