/*
 * Two values that tell outfit lists apart: SINGLE_ITEM_MATCH and OUTFIT_SET_TAB.
 */
package com.renvozo.wearwow.ui.closet.model

enum class OutfitListSource {
    SINGLE_ITEM_MATCH,
    OUTFIT_SET_TAB
}
