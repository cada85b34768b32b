package com.renvozo.wearwow.ui.closet.detail

import android.app.Application
import com.renvozo.wearwow.data.repository.CategoryRepository
import com.renvozo.wearwow.data.repository.ClosetRepository
import com.renvozo.wearwow.data.repository.InspoRepository
import com.renvozo.wearwow.data.repository.UserRepository
import com.renvozo.wearwow.ui.AppHomeTestKoin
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
class ClothingDetailCategoryTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    /** A garment's page has its category field; set to Tops in its picker, it lists under Tops as a top (clothing 15). */
    @Test
    fun aGarmentSetToTopsOnItsPageListsUnderTops() {
        val api = AppHomeTestKoin.start()
        val closet = ClosetRepository(api)
        val id = runBlocking {
            val id = InspoRepository(api).clothesUploadV2("puff/shirt.png").data!!.list.single().clothes_id
            closet.addClothes(listOf(id), "1")
            id
        }
        val page = ClothingDetailViewModel(closet, CategoryRepository(api), InspoRepository(api), UserRepository(api))
        page.loadDetail(id)
        AppHomeTestKoin.awaitMain("the garment's page") { page.detailData.value != null }
        val index = page.detailData.value!!.detailFields.indexOfFirst { it.type == "category" }
        val field = page.detailData.value!!.detailFields[index]
        // the picker's columns: the tree's roots, then the categories of the chosen root
        val root = runBlocking { page.getOptionsForTag(field) }.single()
        val tops = root.children!!.single { it.type == "category" }.children!!.single { it.name == "Tops" }
        page.saveDetailFieldChildren(index, listOf(root, tops))
        AppHomeTestKoin.awaitMain("the saved category") {
            page.detailData.value!!.detailFields[index].children?.map { it.name } == listOf("Tops")
        }

        val inTops = runBlocking { closet.getClothes(1, 20, categoryIds = listOf(tops.rid)).data!! }
        assertEquals(listOf(id to 15), inTops.list!!.map { it.id to it.clothing })
    }
}
