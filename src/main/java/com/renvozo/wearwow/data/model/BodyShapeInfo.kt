/*
 * kotlinx.serialization reads a body shape's id, name, icon and desc. A missing key leaves its
 * field null.
 */
package com.renvozo.wearwow.data.model

import kotlinx.serialization.Serializable

@Serializable
data class BodyShapeInfo(
    val id: Int? = null,
    val name: String? = null,
    val icon: String? = null,
    val desc: String? = null
)
