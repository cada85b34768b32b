package com.renvozo.wearwow.data.model

/**
 * 日程列表响应
 */
data class ScheduleResponse(
    /** 排期内容列表 */
    val list: List<ScheduleDateData>? = null
)
