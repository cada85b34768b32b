/*
 * Checks ClosetViewModel and ClosetCategoryViewModel against the repositories that AppHomeTestKoin
 * registers. Data is written first, directly through repositories on the returned ApiService. The
 * view models then load it on the main looper, and the test waits with awaitMain. The first test
 * checks per-category counts and the items in the first tab. The second checks which tab stays
 * selected when the selected last category disappears. tearDown stops the Koin that each test
 * starts through AppHomeTestKoin.start.
 */
package com.renvozo.wearwow.ui.closet

import android.app.Application
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.repository.CategoryRepository
import com.renvozo.wearwow.data.repository.ClosetRepository
import com.renvozo.wearwow.data.repository.InspoRepository
import com.renvozo.wearwow.ui.AppHomeTestKoin
import com.renvozo.wearwow.ui.closet.model.ClothingListItem
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ClosetCategoryViewModelTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    /** The closet's "all" tab lists what the user added, and each category tab carries its own count. */
    @Test
    fun closetListsTheAddedClothesAndCountsThemByCategory() {
        val api = AppHomeTestKoin.start()
        val ids = runBlocking {
            // Created with parent 0L; the expected tab list places it after the four default
            // majors.
            val shirts = CategoryRepository(api).createCategory("Shirts", 0L).data!!
            val uploaded = InspoRepository(api).clothesUploadV2("puff/shirt.png,puff/skirt.png").data!!.list
            val ids = uploaded.map { it.clothes_id }
            val closet = ClosetRepository(api)
            closet.addClothes(ids, "1")
            // Only the first garment is put in Shirts, so the first tab counts 2, Shirts counts 1
            // and each major counts 0.
            closet.saveClothes(mapOf("id" to ids[0], "category_id" to listOf(shirts.rid)))
            ids
        }

        // Created after the data exists, so its first load already sees both garments.
        val closet = ClosetViewModel()
        closet.loadCategories()
        AppHomeTestKoin.awaitMain("the closet's categories") { closet.categories.value.isNotEmpty() }
        assertEquals(listOf("全部" to 2, "Tops" to 0, "Bottoms" to 0, "Jackets" to 0, "Dresses" to 0, "Shirts" to 1),
            closet.categories.value.map { it.name to it.count })

        val all = ClosetCategoryViewModel()
        // Index 0 is the first tab; its items are compared as sets, so their order is not checked.
        all.initWithCategoryInfo(closet.getCategoryInfoByIndex(0)!!)
        AppHomeTestKoin.awaitMain("the clothes of the all tab") {
            (all.clothingState.value as? UiState.Success)?.data?.isNotEmpty() == true
        }
        val shown = (all.clothingState.value as UiState.Success).data
            .filterIsInstance<ClothingListItem.Item>().map { it.clothing.id }
        assertEquals(ids.toSet(), shown.toSet())
    }

    /** Refreshing after the selected last category was deleted moves the selection to the new last category. */
    @Test
    fun refreshAfterTheSelectedLastCategoryIsDeletedSelectsTheNewLast() {
        val api = AppHomeTestKoin.start()
        val shirts = runBlocking { CategoryRepository(api).createCategory("Shirts", 0L).data!! }
        val closet = ClosetViewModel()
        closet.loadCategories()
        // Six tabs: the first tab, four majors and Shirts at index 5, which is then selected as
        // the last tab.
        AppHomeTestKoin.awaitMain("the closet's categories") { closet.categories.value.size == 6 }
        closet.selectCategoryByIndex(5)

        runBlocking { CategoryRepository(api).deleteCategory(shirts.rid) }
        // The reload reports true; the list drops to five tabs and the selection moves from 5 to
        // the new last index, 4, which is Dresses.
        assertEquals(true, runBlocking { closet.refreshCategoriesSuspend() })
        assertEquals(listOf("全部", "Tops", "Bottoms", "Jackets", "Dresses"), closet.categories.value.map { it.name })
        assertEquals(4, closet.selectedCategoryIndex.value)
        assertEquals("Dresses", closet.getCategoryInfoByIndex(closet.selectedCategoryIndex.value)?.name)
    }
}
