/*
 * Exercises the closet through one flow: two uploaded garments are added to the closet and one is
 * filed under a new category. Then category and status filters and a status change that drops a
 * garment from the unfiltered list are checked against the totals the server returns.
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
class ClosetRepositoryTest {

    @Test
    fun uploadedClothesJoinTheClosetByCategoryChangeStatusAndAreDeleted() = runBlocking {
        val api = StubApp.apiService()
        val closet = ClosetRepository(api)
        val tops = CategoryRepository(api).createCategory("Tops", 0L).data!!
        // Both images go in one comma-separated string and come back as two entries, in the same
        // order as the ids used below.
        val uploaded = InspoRepository(api).clothesUploadV2("puff/shirt.png,puff/skirt.png").data!!.list
        val ids = uploaded.map { it.clothes_id }
        assertTrue(closet.addClothes(ids, "1").isSuccess)
        // Only the first garment is filed under Tops, so the category filter must find exactly one
        // and the unfiltered list two.
        assertTrue(closet.saveClothes(mapOf("id" to ids[0], "category_id" to listOf(tops.rid))).isSuccess)

        val inTops = closet.getClothes(1, 20, categoryIds = listOf(tops.rid)).data!!
        assertEquals(1, inTops.total)
        assertEquals(ids[0], inTops.list!!.single().id)
        assertTrue(inTops.list!!.single().imgUrl.endsWith("/puff/shirt.png"))
        assertEquals(2, closet.getClothes(1, 20).data!!.total)

        // Status 3 still leaves the garment in the unfiltered list, as the check on the last line
        // shows.
        assertTrue(closet.changeClothesStatus(ids[0], 3).isSuccess)
        assertEquals(3, closet.getClothesDetail(ids[0]).data!!.usageStatus)
        assertEquals(1, closet.getClothes(1, 20, status = listOf(3)).data!!.total)

        // After status 2 the second garment is gone from the unfiltered list, which then holds
        // only the first.
        assertTrue(closet.changeClothesStatus(ids[1], 2).isSuccess)
        assertEquals(listOf(ids[0]), closet.getClothes(1, 20).data!!.list!!.map { it.id })
    }
}
