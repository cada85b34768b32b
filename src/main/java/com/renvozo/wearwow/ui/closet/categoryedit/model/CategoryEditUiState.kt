/*
 * Immutable screen state holding the sections, a loading flag and an optional error message.
 */
package com.renvozo.wearwow.ui.closet.categoryedit.model

data class CategoryEditUiState(
    val sections: List<CategorySection> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
)
