/*
 * Pairs an item payload with the view type that picks its handler.
 */
package com.renvozo.library.mtsubxml.base.rv

data class BaseRecyclerViewData<DataType>(
    val data: DataType,
    val viewType: Int = 0
) {}
