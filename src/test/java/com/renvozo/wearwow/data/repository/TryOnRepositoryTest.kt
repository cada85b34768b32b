/*
 * Builds an outfit from two garments, creates the user's model from a photo and asks for a try-on
 * of the outfit. The result is then found in the try-on records. That record is deleted by its id
 * and the records are checked to be empty.
 */
package com.renvozo.wearwow.data.repository

import android.app.Application
import com.renvozo.wearwow.data.model.TryOnSourceType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TryOnRepositoryTest {

    @Test
    fun anOutfitIsTriedOnTheUsersModelAndKeptInTheRecords() = runBlocking {
        val api = StubApp.apiService()
        val ids = InspoRepository(api).clothesUploadV2("puff/blouse.png,puff/pants.png").data!!.list.map { it.clothes_id }
        ClosetRepository(api).addClothes(ids, "1")
        val outfitId = OutfitDetailRepository(api)
            .addMatchV2CreateFreeMatch("", "puff/look.png", ids, "", emptyList(), "[]", "#FFFFFF", "")
            .data!!.info!!.outfitIdOrNull()!!
        // The model's image URL is what both the try-on result and the record are expected to
        // return as the try-on image.
        val model = ModelRepository(api).createModel("puff/me.png").data!!.imgUrl!!
        val tryOn = TryOnRepository(api)

        val result = tryOn.getTryOnResult(outfitId = outfitId, source = TryOnSourceType.MY_OUTFIT.value).data!!
        assertEquals(0, result.status)
        assertEquals(model, result.tryon_image)

        val record = tryOn.getTryOnRecords(1, 10).data!!.recordList.single()
        // The record points back to the outfit for its detail and keeps the garment ids in upload
        // order.
        assertEquals(outfitId, record.clothesIdForDetail())
        assertEquals(model, record.tryonImageUrl)
        assertEquals(ids, record.clothes_id)

        // Only this record is deleted, by the id recordIdForApi gives; no data afterwards counts
        // as no records.
        assertTrue(tryOn.deleteTryOnRecords(listOf(record.recordIdForApi()!!), delAll = false).isSuccess)
        assertEquals(0, tryOn.getTryOnRecords(1, 10).data?.totalCount ?: 0)
    }
}
