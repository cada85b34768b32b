/*
 * Holds one outfit grid cell, either an outfit or an add button.
 */
package com.renvozo.wearwow.ui.outfittryon

data class OutfitGridItem(
    val id: String,
    val title: String,
    val imageUrl: String?,
    val isAddButton: Boolean,
    val isSelected: Boolean
)
