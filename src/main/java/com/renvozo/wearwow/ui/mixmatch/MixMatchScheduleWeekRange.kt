/*
 * Builds yyyy-MM-dd strings for a two-week window. One function returns the inclusive bounds from
 * this week's Monday to next week's Sunday. The other lists 14 consecutive days from a given start
 * date.
 */
package com.renvozo.wearwow.ui.mixmatch

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object MixMatchScheduleWeekRange {

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /** 本周一到下周日的日期区间（含），格式 yyyy-MM-dd。 */
    fun currentWeekTwoWeekRange(): Pair<String, String> {
        val cal = Calendar.getInstance(Locale.CHINA)
        stripTime(cal)
        // Example: on a Wednesday DAY_OF_WEEK is 4, so the offset is 2 - 4 = -2. On a Sunday the
        // offset is -6, which keeps Sunday in the week it ends.
        cal.add(Calendar.DAY_OF_MONTH, offsetFromMonday(cal.get(Calendar.DAY_OF_WEEK)))
        val start = cal.time
        // Monday plus 13 days lands on next week's Sunday, which gives a 14-day inclusive span.
        cal.add(Calendar.DAY_OF_MONTH, 13)
        val end = cal.time
        return dateFormat.format(start) to dateFormat.format(end)
    }

    /** 从 [startDateStr] 起连续 14 天；无法解析时返回空列表。 */
    fun fourteenDaysFrom(startDateStr: String): List<String> {
        val cal = Calendar.getInstance(Locale.CHINA)
        stripTime(cal)
        runCatching {
            cal.time = dateFormat.parse(startDateStr) ?: return emptyList()
        }.onFailure { return emptyList() }
        return buildList {
            repeat(14) {
                add(dateFormat.format(cal.time))
                cal.add(Calendar.DAY_OF_MONTH, 1)
            }
        }
    }

    private fun stripTime(cal: Calendar) {
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
    }

    /** 到本周一的天数偏移；周日视为一周的最后一天。 */
    private fun offsetFromMonday(dayOfWeek: Int): Int {
        if (dayOfWeek == Calendar.SUNDAY) return -6
        return Calendar.MONDAY - dayOfWeek
    }
}
