package com.renvozo.wearwow.ui.closet.detail

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.renvozo.wearwow.data.repository.CategoryRepository
import com.renvozo.wearwow.data.repository.ClosetRepository
import com.renvozo.wearwow.data.repository.InspoRepository
import com.renvozo.wearwow.data.repository.UserRepository
import com.renvozo.wearwow.ui.AppHomeTestKoin
import com.renvozo.wearwow.ui.dialog.WheelPickerDialogFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ClothingDetailCategoryTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    /** On its page a garment is set to a category the user made under Tops; it lists under that category as a top (clothing 15). */
    @Test
    fun aGarmentSetToACategoryUnderTopsListsThereAsATop() {
        val api = AppHomeTestKoin.start()
        val closet = ClosetRepository(api)
        val id = runBlocking {
            CategoryRepository(api).createCategory("T-shirts", 15)
            val id = InspoRepository(api).clothesUploadV2("puff/shirt.png").data!!.list.single().clothes_id
            closet.addClothes(listOf(id), "1")
            id
        }
        val page = ClothingDetailViewModel(closet, CategoryRepository(api), InspoRepository(api), UserRepository(api))
        page.loadDetail(id)
        AppHomeTestKoin.awaitMain("the garment's page") { page.detailData.value != null }
        val index = page.detailData.value!!.detailFields.indexOfFirst { it.type == "category" }
        val field = page.detailData.value!!.detailFields[index]
        // the picker's columns: the tree's roots (the majors first), then the categories of the chosen root
        val tops = runBlocking { page.getOptionsForTag(field) }.single { it.name == "Tops" }
        val tShirts = tops.children!!.single { it.type == "category" }.children!!.single()
        page.saveDetailFieldChildren(index, listOf(tops, tShirts))
        AppHomeTestKoin.awaitMain("the saved category") {
            page.detailData.value!!.detailFields[index].children?.map { it.name } == listOf("Tops", "T-shirts")
        }
        // the page's root is the garment's major category: its category row's first chip, the try-on's category
        assertEquals(15L to "Tops", page.detailData.value!!.tags!!.let { it.rid to it.name })

        val inTShirts = runBlocking { closet.getClothes(1, 20, categoryIds = listOf(tShirts.rid)).data!! }
        assertEquals(listOf(id to 15), inTShirts.list!!.map { it.id to it.clothing })
    }

    /** The phone turns while the purchase date picker is open: the picker comes back without its columns and callback, so it closes. */
    @Test
    fun aPickerRecreatedByTheSystemCloses() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        WheelPickerDialogFragment.showDatePicker(screen.get().supportFragmentManager, onConfirm = {})
        shadowOf(Looper.getMainLooper()).idle()

        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(screen.get().supportFragmentManager.findFragmentByTag(WheelPickerDialogFragment.TAG))
    }
}
