package com.renvozo.wearwow.ui.schedule

/**
 * 排期穿搭卡之间的间距：与日历日期条相同，第一张卡之后的每张卡左侧留出间距。
 */
typealias ScheduleItemDecoration = CalendarItemDecoration
