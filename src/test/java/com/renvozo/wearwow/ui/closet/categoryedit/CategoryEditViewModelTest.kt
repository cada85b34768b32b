/*
 * Runs CategoryEditViewModel, on a CategoryRepository over StubApp's service, through creating,
 * renaming and deleting one category under Tops. After each call it waits on the main looper for
 * uiState to show the change. tags() reads the Tops section again from uiState on every call, so
 * each check sees the latest state.
 */
package com.renvozo.wearwow.ui.closet.categoryedit

import android.app.Application
import com.renvozo.wearwow.data.repository.CategoryRepository
import com.renvozo.wearwow.data.repository.StubApp
import com.renvozo.wearwow.ui.AppHomeTestKoin
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CategoryEditViewModelTest {

    /** The category editor lists a category the user adds to a major's section (Tops), renames it and deletes it. */
    @Test
    fun aCreatedCategoryIsListedRenamedAndDeleted() {
        val editor = CategoryEditViewModel(CategoryRepository(StubApp.apiService()))
        fun tags() = editor.uiState.value.sections.single { it.name == "Tops" }.tags
        AppHomeTestKoin.awaitMain("the sections") { editor.uiState.value.sections.isNotEmpty() }

        // The callbacks are ignored and only uiState is checked; a category the user creates must
        // be deletable.
        editor.createCategory(editor.uiState.value.sections.single { it.name == "Tops" }.categoryRid, "Shirts") { _, _ -> }
        AppHomeTestKoin.awaitMain("the created category") { tags().any { it.name == "Shirts" } }
        val shirts = tags().single { it.name == "Shirts" }
        assertEquals("Shirts" to true, shirts.name to shirts.canDelete)

        editor.updateCategory(shirts, "Blouses") { _, _ -> }
        AppHomeTestKoin.awaitMain("the renamed category") { tags().any { it.name == "Blouses" } }

        // The tag is looked up again after the rename, so the delete gets the renamed item.
        editor.deleteCategory(tags().single { it.name == "Blouses" }) { _, _ -> }
        AppHomeTestKoin.awaitMain("the deleted category") { tags().none { it.name == "Blouses" } }
    }
}
