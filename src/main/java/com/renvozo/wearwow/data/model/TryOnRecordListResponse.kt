/*
 * Wraps a page of try-on records and their total count.
 */
package com.renvozo.wearwow.data.model

/**
 * 试穿历史记录列表响应
 * 结构: { list: [...], count: number }
 */
data class TryOnRecordListResponse(
    val list: List<TryOnRecordItem>? = null,
    val count: Int? = null
) {
    /**
     * A missing list reads as empty, and a missing count reads as 0.
     */
    val recordList: List<TryOnRecordItem> get() = list ?: emptyList()
    val totalCount: Int get() = count ?: 0
}
