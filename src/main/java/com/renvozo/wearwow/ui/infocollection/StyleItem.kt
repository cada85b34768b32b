/*
 * One selectable style option, with an optional image URL.
 */
package com.renvozo.wearwow.ui.infocollection

data class StyleItem(
    val id: String,
    val name: String,
    val imageUrl: String? = null
)
