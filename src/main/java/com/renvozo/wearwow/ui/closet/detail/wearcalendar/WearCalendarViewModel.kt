/*
 * Drives a wear calendar for one clothing item or outfit. It keeps the displayed year and month,
 * loads one month of schedule entries from the repository into a map keyed by date string, and
 * answers per-date queries from that map. loadScheduleForMonth caches each month and uses a
 * generation counter so only the newest load updates the visible map. addWearRecord posts a
 * schedule entry, then force-reloads whichever month currentYear/currentMonth hold, so
 * setCurrentMonth should track the month on screen. The UI resets the save flags through
 * clearSaveSuccess and clearSaveError.
 */
package com.renvozo.wearwow.ui.closet.detail.wearcalendar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.renvozo.wearwow.data.model.WardrobeClothesItem
import com.renvozo.wearwow.data.model.WearCalendarOutfitItem
import com.renvozo.wearwow.data.repository.ScheduleRepository
import com.renvozo.wearwow.utils.Constants
import java.util.Calendar
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 穿戴日历ViewModel
 *
 * 管理日历月份状态、穿戴日程数据、加入日程提交
 */
class WearCalendarViewModel(
    private val scheduleRepository: ScheduleRepository,
    val clothesId: String,
    val imgUrl: String,
    val imgKey: String,
    val wearCount: Int,
    private val outfitId: String = "",
    private val outfitClothesIds: List<String> = emptyList(),
    private val wearImageUrl: String = "",
    // 加入日程时回传给后端的画布数据（canvas_data）
    private val scheduleCanvasDataJson: String = "",
    private val scheduleCanvasColorHex: String = "",
    /** 本地 PIN 列表 */
    val outfitPinItems: List<WardrobeClothesItem> = emptyList(),
) : ViewModel() {

    /**
     * Month is the zero-based Calendar.MONTH value (0 is January); the load code adds 1 when it
     * builds date strings.
     */
    private val _currentYear = MutableStateFlow(Calendar.getInstance().get(Calendar.YEAR))
    private val _currentMonth = MutableStateFlow(Calendar.getInstance().get(Calendar.MONTH))

    val currentYear: StateFlow<Int> = _currentYear.asStateFlow()
    val currentMonth: StateFlow<Int> = _currentMonth.asStateFlow()

    /** 日程数据: key = "yyyy-MM-dd", value = 穿搭列表 */
    private val _scheduleDataMap = MutableStateFlow<Map<String, List<WearCalendarOutfitItem>>>(emptyMap())
    val scheduleDataMap: StateFlow<Map<String, List<WearCalendarOutfitItem>>> = _scheduleDataMap.asStateFlow()

    /** 加载中 */
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    /** 保存成功 */
    private val _saveSuccess = MutableStateFlow(false)
    val saveSuccess: StateFlow<Boolean> = _saveSuccess.asStateFlow()

    /** 保存错误 */
    private val _saveError = MutableStateFlow<String?>(null)
    val saveError: StateFlow<String?> = _saveError.asStateFlow()

    /** 加载错误 */
    private val _loadError = MutableStateFlow<String?>(null)
    val loadError: StateFlow<String?> = _loadError.asStateFlow()

    /** 缓存已加载的月份，避免重复请求 */
    private val monthCache = mutableMapOf<String, Map<String, List<WearCalendarOutfitItem>>>()

    /** 最近一次月份加载的序号，只有最新一次加载的结果会写入展示数据 */
    private var loadGeneration = 0

    /**
     * Only updates the displayed month and starts no load; the caller must call
     * loadScheduleForMonth itself.
     */
    fun setCurrentMonth(year: Int, month: Int) {
        _currentYear.value = year
        _currentMonth.value = month
    }

    /**
     * 加载指定月份的日程数据
     * @param forceRefresh true 时忽略月份缓存强制拉取
     */
    fun loadScheduleForMonth(year: Int, month: Int, forceRefresh: Boolean = false) {
        viewModelScope.launch {
            // The counter is bumped before the cache check, so even a cache hit makes older
            // in-flight network loads discard their results.
            val generation = ++loadGeneration
            // The month index is zero-based, so month 1 gives a key ending in "-02".
            val cacheKey = String.format("%04d-%02d", year, month + 1)
            if (!forceRefresh) {
                // A cache hit sets the map directly and leaves loading and loadError untouched.
                monthCache[cacheKey]?.let { cached ->
                    _scheduleDataMap.value = cached
                    return@launch
                }
            }

            _loading.value = true
            _loadError.value = null

            // 计算月份的起止日期
            val calendar = Calendar.getInstance().apply {
                set(Calendar.YEAR, year)
                set(Calendar.MONTH, month)
                set(Calendar.DAY_OF_MONTH, 1)
            }
            // getActualMaximum gives the real month length, for example 29 for month index 1 in a
            // leap year, so endDate is always the last valid day.
            val lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            val startDate = String.format("%04d-%02d-01", year, month + 1)
            val endDate = String.format("%04d-%02d-%02d", year, month + 1, lastDay)

            val result = scheduleRepository.getWearCalendarScheduleList(startDate, endDate)
            _loading.value = false

            if (result.isSuccess) {
                val data = result.data ?: emptyList()
                val map = mutableMapOf<String, List<WearCalendarOutfitItem>>()
                // An entry with a null date is stored under the "" key. When two entries share a
                // date, the later one replaces the earlier.
                data.forEach { item ->
                    val date = item.date ?: ""
                    val outfits = item.outfitList ?: emptyList()
                    map[date] = outfits
                }
                // The result is cached even when a newer load has started, so returning to this
                // month later needs no request.
                monthCache[cacheKey] = map
                // Only the newest request may replace the displayed map, so a slow reply for a
                // month the user has left cannot overwrite the current one.
                if (generation == loadGeneration) _scheduleDataMap.value = map
            } else if (generation == loadGeneration) {
                _loadError.value = result.messageText ?: "加载失败"
            }
        }
    }

    /** 判断某个日期是否已安排穿着（任意穿搭记录） */
    fun dateHasWear(date: String): Boolean {
        val items = _scheduleDataMap.value[date]
        return !items.isNullOrEmpty()
    }

    /** 仅当当天穿搭里包含【本衣物】时返回 true */
    fun dateHasClothesWear(date: String): Boolean {
        val items = _scheduleDataMap.value[date]
        if (items.isNullOrEmpty()) return false
        // Unlike dateHasWear, a day that holds only outfits without this item counts as false.
        return items.any { it.containsClothesId(clothesId) }
    }

    /** 获取某个日期的穿戴效果图URL */
    fun getWearImageForDate(date: String): String? {
        val items = _scheduleDataMap.value[date]
        // Only the first entry of the day supplies the image. The result is null when the date has
        // no entries.
        return items?.firstOrNull()?.displayImageUrl()
    }

    /** 获取某个日期第一条穿搭记录 */
    fun getFirstOutfitForDate(date: String): WearCalendarOutfitItem? {
        return _scheduleDataMap.value[date]?.firstOrNull()
    }

    /** 需要时用本地 PIN 列表补全穿搭的衣物数据 */
    fun withMergedLocalPinItemsForCalendar(item: WearCalendarOutfitItem): WearCalendarOutfitItem =
        mergeLocalPinItemsIfNeeded(item)

    /** 本地搭配件 id 集合：优先入参 outfit_clothes_ids；否则用 PIN 列表中各件带 id 的衣物，用于与 API 穿搭 clothes_ids 比对 */
    private fun localClothesIdSetForPinMerge(): Set<String> {
        // Explicit outfit clothes ids win. Pin item ids are used only when no non-blank explicit
        // id exists.
        val fromApi = outfitClothesIds.filter { it.isNotBlank() }.toSet()
        if (fromApi.isNotEmpty()) return fromApi
        return outfitPinItems.mapNotNull { it.id?.toString() }.filter { it.isNotBlank() }.toSet()
    }

    /** 穿搭 id 或衣物 id 集合与本地一致时，用本地 PIN 列表替换穿搭的衣物数据 */
    private fun mergeLocalPinItemsIfNeeded(item: WearCalendarOutfitItem): WearCalendarOutfitItem {
        // Merging needs an outfit context and at least two pin items; otherwise the API item is
        // returned as is.
        if (outfitId.isBlank() || outfitPinItems.size < 2) return item
        if (item.shouldUseScheduleSuitPin()) return item
        val apiIds = item.clothesIds?.filter { it.isNotBlank() }?.toSet().orEmpty()
        val localIds = localClothesIdSetForPinMerge()
        // Set equality ignores order and duplicates, so API ids ["a","b","a"] match local
        // {"b","a"}. Two empty sets never count as a match.
        val idsMatch = localIds.isNotEmpty() && apiIds.isNotEmpty() && apiIds == localIds
        // A null API id becomes null and never equals the trimmed outfitId.
        val idMatch = item.id?.toString()?.trim() == outfitId.trim()
        if (!idsMatch && !idMatch) return item
        val gson = Gson()
        // The pin items are converted to Gson JSON trees to fit the items field; copy keeps every
        // other field of the API item.
        val injected = outfitPinItems.map { gson.toJsonTree(it) }
        return item.copy(items = injected)
    }

    /**
     * 添加穿戴记录
     */
    fun addWearRecord(date: String) {
        viewModelScope.launch {
            // Both flags are reset first, so a second successful save still moves saveSuccess from
            // false to true and observers see the change.
            _saveError.value = null
            _saveSuccess.value = false

            // The image key is preferred; imgUrl is used only when the key is blank.
            val clothesImgPath = Constants.extractImagePath(imgKey.ifBlank { imgUrl })
            val wearImgPath = Constants.extractImagePath(wearImageUrl)
            // With an outfit, the saved ids are the outfit's clothes ids, falling back to this
            // item alone. Without one, outfit_id is sent empty and only this item is listed.
            val body: Map<String, Any> = if (outfitId.isNotEmpty()) {
                mapOf(
                    "date" to date,
                    "image_url" to clothesImgPath,
                    "outfit_id" to outfitId,
                    "clothes_ids" to outfitClothesIds.ifEmpty { listOf(clothesId) },
                    "scene" to listOf("0"),
                    "canvas_data" to scheduleCanvasDataJson,
                    "canvas_color" to scheduleCanvasColorHex,
                    "wear_image" to wearImgPath,
                )
            } else {
                mapOf(
                    "date" to date,
                    "image_url" to clothesImgPath,
                    "outfit_id" to "",
                    "clothes_ids" to listOf(clothesId),
                    "scene" to listOf("0"),
                    "canvas_data" to scheduleCanvasDataJson,
                    "canvas_color" to scheduleCanvasColorHex,
                    "wear_image" to wearImgPath,
                )
            }

            val result = scheduleRepository.addOutfitToSchedule(body)

            if (result.isSuccess) {
                // The refresh bypasses the month cache, because the cached copy no longer includes
                // the new entry.
                _saveSuccess.value = true
                // 刷新当前月数据
                loadScheduleForMonth(_currentYear.value, _currentMonth.value, forceRefresh = true)
            } else {
                // The repository message is shown when present, otherwise a fixed fallback text.
                _saveError.value = result.messageText ?: "加入日程失败请重试"
            }
        }
    }

    /**
     * Call this once the success has been handled, so the same flag is not acted on again after
     * recomposition or a configuration change.
     */
    fun clearSaveSuccess() {
        _saveSuccess.value = false
    }

    /**
     * Clears the shown save error; the next addWearRecord also clears it before submitting.
     */
    fun clearSaveError() {
        _saveError.value = null
    }
}
