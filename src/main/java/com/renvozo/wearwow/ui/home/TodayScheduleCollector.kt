/*
 * Passes today's schedule item to the header thumbnail while the view exists; a null item is
 * forwarded too, so the header handles the case of no schedule.
 */
package com.renvozo.wearwow.ui.home

import com.renvozo.wearwow.data.model.HomeFeedItem
import kotlinx.coroutines.flow.FlowCollector

/** 收集当日日程首图，更新头部缩略图 */
internal class TodayScheduleCollector<T>(private val fragment: HomeFragment) : FlowCollector<HomeFeedItem?> {
    override suspend fun emit(scheduleItem: HomeFeedItem?) {
        // 检查Fragment是否已销毁，避免在Fragment销毁后继续执行UI操作
        if (fragment.view == null) return
        fragment.binding.homeHeader.setTodayScheduleThumbnail(scheduleItem)
    }
}
