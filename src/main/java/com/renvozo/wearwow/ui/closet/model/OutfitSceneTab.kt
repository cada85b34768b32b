/*
 * Holds one tab's id, label, count, icon, custom flag and selection state.
 */
package com.renvozo.wearwow.ui.closet.model

/**
 * 穿搭集场景分组 Tab（如全部/约会/旅行/...）
 */
data class OutfitSceneTab(
    val rid: Long,
    val name: String,
    val count: Int,
    val icon: String = "",
    val custom: Boolean = false,
    val isSelected: Boolean = false
) {
    /**
     * A rid of 0 marks the "all" tab; any other rid is a single scene.
     */
    val isAll: Boolean get() = rid == 0L
}
