/*
 * Rows of the thumbnail strip, which are either the Add cell or a model with its selection flag.
 */
package com.renvozo.wearwow.ui.mine.mymodels

import com.renvozo.wearwow.data.model.UserModelImg

sealed class MyModelsThumbItem {
    data object Add : MyModelsThumbItem()
    data class Thumb(val model: UserModelImg, val selected: Boolean) : MyModelsThumbItem()
}
