/*
 * Pushes each emitted edit-mode flag onto the category fragment's list adapter.
 */
package com.renvozo.wearwow.ui.closet

import kotlinx.coroutines.flow.FlowCollector

/** 将编辑模式同步到列表 Adapter。 */
internal class EditModeCollector(
    private val fragment: ClosetCategoryFragment
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // When the adapter is null, the safe call skips this value.
        fragment.clothingListAdapter?.editMode = value
    }
}
