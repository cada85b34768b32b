/*
 * Pairs an optional image url with a key, both null by default.
 */
package com.renvozo.wearwow.data.model

data class FavoriteImageHolder(
    val url: String? = null,
    val key: String? = null,
)
