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
class CategoryRepositoryTest {

    @Test
    fun categoriesAreCreatedRenamedAndDeleted() = runBlocking {
        val categories = CategoryRepository(StubApp.apiService())
        val created = categories.createCategory("Coats", 0L).data!!
        val child = categories.createCategory("Wool", created.rid).data!!
        val tree = categories.getCategories(forceRefresh = true).data!!
        assertEquals(listOf("Coats"), tree.map { it.name })
        assertEquals(listOf(child.rid), tree.single().children!!.map { it.rid })

        assertTrue(categories.updateCategory(created.rid, "Jackets").isSuccess)
        assertEquals("Jackets", categories.getCategories(forceRefresh = true).data!!.single().name)

        assertTrue(categories.deleteCategory(created.rid).isSuccess)
        assertTrue(categories.getCategories(forceRefresh = true).data.isNullOrEmpty())
    }
}
