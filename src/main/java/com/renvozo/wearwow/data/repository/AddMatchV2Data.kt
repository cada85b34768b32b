/*
 * Holds an optional info payload, which stays null when none is supplied.
 */
package com.renvozo.wearwow.data.repository

data class AddMatchV2Data(
    val info: AddMatchV2Info? = null
)
