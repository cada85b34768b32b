/*
 * Keeps a single in-memory selection of clothing items keyed by id, limited to 10 items in total
 * and 3 per category. toggle adds or removes an item and says why an add was refused. Each change
 * to the selection increments a revision counter exposed as a StateFlow, so observers re-read the
 * ids or items after it changes. takeSelectedClothingItems returns the items and empties the
 * selection in one call.
 */
package com.renvozo.wearwow.ui.closet.edit

import com.renvozo.wearwow.ui.closet.model.ClothingItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 单品编辑的「选中清单」内存仓库。
 */
object ClosetSingleItemEditSelectionStore {

    /** 全部选中上限 */
    const val MAX_SELECTED_TOTAL = 10

    /** 同一分类下的上限 */
    const val MAX_SELECTED_PER_CATEGORY = 3

    enum class ToggleRejectReason {
        /** 全部选中已达 10 件 */
        MAX_TOTAL,

        /** 该分类已满 */
        MAX_PER_CATEGORY
    }

    sealed class ToggleResult {
        data object Selected : ToggleResult()

        data object Deselected : ToggleResult()

        data class Rejected(val reason: ToggleRejectReason) : ToggleResult()
    }

    /**
     * Insertion order is kept, so the item lists come back in the order the items were selected.
     */
    private val selectedById = LinkedHashMap<String, ClothingItem>()

    /** 选中集合变更时递增 */
    private val _selectionRevision = MutableStateFlow(0L)
    val selectionRevision: StateFlow<Long> = _selectionRevision.asStateFlow()

    private fun bumpRevision() {
        _selectionRevision.value = _selectionRevision.value + 1L
    }

    fun isSelected(clothingId: String): Boolean = selectedById.containsKey(clothingId)

    /**
     * 切换选中：未选可加入（需满足全局与同分类上限）；已选则移除。
     */
    fun toggle(clothing: ClothingItem): ToggleResult {
        val id = clothing.id
        if (selectedById.containsKey(id)) {
            selectedById.remove(id)
            bumpRevision()
            return ToggleResult.Deselected
        }
        // The total limit is checked before the category limit. With 10 items already selected,
        // including 3 in this item's category, the reason given is MAX_TOTAL.
        if (selectedById.size >= MAX_SELECTED_TOTAL) {
            return ToggleResult.Rejected(ToggleRejectReason.MAX_TOTAL)
        }
        // The count runs over every selected item on each call. With 2 items selected that are
        // both tops, a third top is accepted and a fourth top is refused with MAX_PER_CATEGORY.
        val sameCategoryCount =
            selectedById.values.count { it.categoryId == clothing.categoryId }
        if (sameCategoryCount >= MAX_SELECTED_PER_CATEGORY) {
            return ToggleResult.Rejected(ToggleRejectReason.MAX_PER_CATEGORY)
        }
        selectedById[id] = clothing
        bumpRevision()
        return ToggleResult.Selected
    }

    /**
     * The revision increases even when the selection was already empty.
     */
    fun clear() {
        selectedById.clear()
        bumpRevision()
    }

    fun getSelectedIds(): Set<String> = selectedById.keys.toSet()

    fun getSelectedClothingItems(): List<ClothingItem> = selectedById.values.toList()

    /**
     * 读取并清空选中集合。
     */
    fun takeSelectedClothingItems(): List<ClothingItem> {
        val items = selectedById.values.toList()
        selectedById.clear()
        bumpRevision()
        return items
    }
}
