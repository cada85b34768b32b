/*
 * Feedback events from the schedule sheet: an add or delete result, a missing outfit id, or a
 * message whose text the caller supplies.
 */
package com.renvozo.wearwow.ui.mixmatch

/** 排期面板的反馈事件。 */
sealed interface MixMatchScheduleSheetFeedback {
    data object Added : MixMatchScheduleSheetFeedback
    data object Deleted : MixMatchScheduleSheetFeedback
    data object MissingOutfitId : MixMatchScheduleSheetFeedback
    /** 通用提示，文案由调用方提供。 */
    data class Message(val text: String) : MixMatchScheduleSheetFeedback
}
