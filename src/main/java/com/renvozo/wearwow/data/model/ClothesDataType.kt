/*
 * Two-value enum that separates RECOMMEND clothes data from MY_CLOTHES data.
 */
package com.renvozo.wearwow.data.model

enum class ClothesDataType {
    RECOMMEND,
    MY_CLOTHES
}
