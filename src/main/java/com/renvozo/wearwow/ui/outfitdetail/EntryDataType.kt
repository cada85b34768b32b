/*
 * Lists four entry data types; no behaviour is attached here.
 */
package com.renvozo.wearwow.ui.outfitdetail

enum class EntryDataType {
    COVER,

    PIN,

    ID_ONLY,

    DETAIL_JSON
}
