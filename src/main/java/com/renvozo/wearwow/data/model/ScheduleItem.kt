package com.renvozo.wearwow.data.model

/**
 * 日程/排期项
 */
data class ScheduleItem(
    /** 排期ID */
    val id: Int? = null,
    /** 排期日期 */
    val date: String? = null,
    /** 照片访问地址 */
    val image_url: String? = null,
    /** 天气信息 */
    val weather: String? = null,
    /** 当天心情 */
    val mood: String? = null,
    /** 创建时间 */
    val created_at: String? = null,
    /** 更新时间 */
    val updated_at: String? = null
)
