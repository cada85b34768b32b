/*
 * Keeps an in-memory calendar cache keyed by yyyy-MM-dd strings, holding display items, raw outfit
 * items and weather for each day, and publishes one day's items through scheduleState. The range,
 * month, single-date and ensure loaders each find which days are missing from scheduleDataMap,
 * fetch them through ScheduleRepository and WeatherRepository, write the results into the maps,
 * and then either publish a day's list or invoke a callback. Weather text is copied into each
 * UIScheduleItem when the item is built, so weather that arrives later has to be back-filled by
 * rewriting the cached lists. Turning locationWeatherEnabled off strips that text again. The three
 * maps and centerDate are shared by every method here, and the synchronous getters read only what
 * earlier loads have stored.
 */
package com.renvozo.wearwow.ui.schedule

import androidx.lifecycle.viewModelScope
import com.renvozo.wearwow.base.BaseViewModel
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.HomeFeedItem
import com.renvozo.wearwow.data.model.ScheduleDateData
import com.renvozo.wearwow.data.model.WeatherItem
import com.renvozo.wearwow.data.repository.ScheduleRepository
import com.renvozo.wearwow.data.repository.WeatherRepository
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.koin.core.component.inject

/**
 * Koin supplies the repositories through inject(), and all network work is launched in
 * viewModelScope.
 */
class ScheduleViewModel : BaseViewModel() {

    internal val scheduleRepository: ScheduleRepository by inject()
    internal val weatherRepository: WeatherRepository by inject()

    /**
     * Starts as Loading and stays there until a load publishes Success for one day or Error.
     */
    private val _scheduleState = MutableStateFlow<UiState<List<UIScheduleItem>>>(UiState.Loading)
    val scheduleState: StateFlow<UiState<List<UIScheduleItem>>> = _scheduleState.asStateFlow()

    // 缓存所有日期的数据（按日期字符串）
    private val scheduleDataMap = mutableMapOf<String, List<UIScheduleItem>>()
    // 缓存每日排期原始数据
    private val scheduleRawDataMap = mutableMapOf<String, List<HomeFeedItem>>()
    // 缓存天气数据
    private val weatherDataMap = mutableMapOf<String, WeatherItem>()
    
    // 当前中心日期
    private var centerDate: String = ""
    
    // 按月加载时记录已请求过的月份（避免重复拉同一月）
    internal val requestedMonths = mutableSetOf<String>()

    /**
     * 定位天气开关（体验设置）：关闭后不触发天气请求、不解析天气数据、不展示天气。
     * 关闭时清空天气缓存，并清除已缓存排期中的天气文本。
     */
    @get:JvmName("isLocationWeatherEnabled")
    var locationWeatherEnabled: Boolean = false
        set(value) {
            // Enabling only flips the flag: no weather is fetched here, so existing items keep
            // empty weather until a prefetch or load fills it.
            if (value) {
                field = true
                return
            }
            // Disabling drops all cached weather and rewrites every cached list with empty weather
            // text, so getters and rebuilt items show none.
            field = false
            weatherDataMap.clear()
            scheduleDataMap.keys.toList().forEach { date ->
                val list = scheduleDataMap[date] ?: return@forEach
                scheduleDataMap[date] = list.map { it.copy(weather = "") }
            }
            // centerDate is set only by loadScheduleDataForRange, so before that call there is no
            // day to republish.
            if (centerDate.isNotEmpty()) {
                _scheduleState.value = UiState.Success(scheduleDataMap[centerDate] ?: emptyList())
            }
        }

    /**
     * 全屏多日模式：可视范围内天气预请求。
     * 时序：传入可视范围起止日，一次请求 getWeatherListByRange，写入 weatherDataMap 后回填 scheduleDataMap 的 weather；
     * 再更新 _scheduleState（基于 centerDate 刷新 Success），最后执行 onComplete。
     * 关闭定位天气或起止日为空时不请求并直接 onComplete。
     * @param startDate 可视范围起始日 yyyy-MM-dd
     * @param endDate 可视范围结束日 yyyy-MM-dd
     * @param onComplete 天气预请求流程完成后回调（成功或失败均调用）
     */
    fun prefetchWeatherForVisibleRange(
        startDate: String,
        endDate: String,
        onComplete: () -> Unit = {}
    ) {
        // The callback still runs synchronously on this early exit, so a caller waiting on it is
        // never left hanging.
        if (!locationWeatherEnabled || startDate.isEmpty() || endDate.isEmpty()) {
            onComplete()
            return
        }
        viewModelScope.launch {
            try {
                val response = weatherRepository.getWeatherListByRange(startDate, endDate)
                // Entries without a dt cannot be keyed and are dropped.
                response.data?.forEach { item ->
                    val dt = item.dt?.takeIf { it.isNotEmpty() } ?: return@forEach
                    weatherDataMap[dt] = item
                }
                // 回填 scheduleDataMap 中各日的 weather
                val dates = dateStringsInRange(startDate, endDate)
                // Each day in the range takes its weather from weatherDataMap, which may still
                // hold older weather for days this response omitted; otherwise the day gets empty
                // text.
                dates.forEach { date ->
                    val weatherStr = weatherDataMap[date]?.formatWeatherText(false) ?: ""
                    // Only days already cached are rewritten, and no entry is created for the
                    // rest; those days pick up the stored weather when their schedule is later
                    // built.
                    scheduleDataMap[date]?.let { list ->
                        scheduleDataMap[date] = list.map { it.copy(weather = weatherStr) }
                    }
                }
                if (centerDate.isNotEmpty()) {
                    _scheduleState.value = UiState.Success(scheduleDataMap[centerDate] ?: emptyList())
                }
            } catch (_: Exception) {
                // 静默失败，不影响展示
            }
            // Placed after the try/catch, so it runs whether the request succeeded or failed.
            onComplete()
        }
    }

    /** 闭区间 [startDate, endDate] 内的日期字符串列表 */
    private fun dateStringsInRange(startDate: String, endDate: String): List<String> {
        val startParsed = dateFormat.parse(startDate) ?: return emptyList()
        val endParsed = dateFormat.parse(endDate) ?: return emptyList()
        // Both dates are parsed to midnight in the default time zone and advanced by calendar
        // days, so the loop is inclusive at both ends. If start equals end it yields one string,
        // and if start is after end it yields an empty list.
        val calendar = Calendar.getInstance()
        val list = mutableListOf<String>()
        calendar.time = startParsed
        while (calendar.timeInMillis <= endParsed.time) {
            list.add(dateFormat.format(calendar.time))
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        return list
    }
    
    /**
     * Used for weather-only segments: weatherDataMap is updated for every date given, but only
     * non-empty cached lists get new text, so an empty day stays empty and gains no placeholder.
     */
    private fun mergeWeatherData(weatherData: Map<String, WeatherItem>) {
        if (!locationWeatherEnabled || weatherData.isEmpty()) return
        weatherData.forEach { (date, weatherItem) ->
            weatherDataMap[date] = weatherItem
            val weatherStr = weatherItem.formatWeatherText(false)
            scheduleDataMap[date]?.let { items ->
                if (items.isNotEmpty()) {
                    scheduleDataMap[date] = items.map { it.copy(weather = weatherStr) }
                }
            }
        }
    }

    /**
     * Turns any weather failure into null so that a weather error never fails the schedule load
     * around it.
     */
    private suspend fun weatherOrNull(start: String, end: String) = try {
        weatherRepository.getWeatherListByRange(start, end)
    } catch (_: Exception) {
        null
    }

    /**
     * Builds one item per outfit, each carrying the day's mood and weather, so three outfits give
     * three items. A day with no outfits but a non-blank mood gets a single placeholder with empty
     * id and imageUrl, and otherwise the day gets an empty list.
     */
    private fun toUIScheduleItems(scheduleDate: ScheduleDateData, date: String, weatherStr: String): List<UIScheduleItem> {
        val outfitList = scheduleDate.outfit_list ?: emptyList()
        return if (outfitList.isNotEmpty()) {
            outfitList.map { item ->
                item.toUIScheduleItem(date, scheduleDate.mood, weatherStr)
            }
        } else {
            if (!scheduleDate.mood.isNullOrBlank()) {
                listOf(UIScheduleItem(
                    id = "",
                    imageUrl = "",
                    weather = weatherStr,
                    mood = scheduleDate.mood!!,
                    date = date
                ))
            } else emptyList()
        }
    }

    /**
     * 合并某区间的排期与天气数据，并将区间内未返回数据的日期填为空列表。
     *
     * 实现说明：先删除区间内所有排期与原始数据的 key（有新天气数据时也删除天气），
     * 再只写入 API 返回的日期，没有返回的日期按空列表处理。
     *
     * @param weatherData dt -> WeatherItem，优先使用；若为空则沿用已缓存的天气
     */
    internal fun mergeScheduleDataInRange(
        startDateFormatted: String,
        endDateFormatted: String,
        scheduleData: List<ScheduleDateData>,
        weatherData: Map<String, WeatherItem>
    ) {
        val datesInRange = dateStringsInRange(startDateFormatted, endDateFormatted)
        // Weather is replaced only when it is enabled and some was supplied; otherwise cached
        // weather survives and is reused below.
        val hasWeatherData = locationWeatherEnabled && weatherData.isNotEmpty()
        // Clearing the whole range first makes days the server no longer returns disappear instead
        // of keeping stale items.
        datesInRange.forEach { date ->
            scheduleDataMap.remove(date)
            scheduleRawDataMap.remove(date)
            if (hasWeatherData) weatherDataMap.remove(date)
        }
        if (hasWeatherData) {
            // Writes every entry given, including dates outside this range; the range loader
            // passes an accumulated map covering earlier segments.
            weatherData.forEach { (date, weatherItem) ->
                weatherDataMap[date] = weatherItem
            }
        }
        scheduleData.forEach { scheduleDate ->
            val date = scheduleDate.date?.takeIf { it.isNotEmpty() } ?: return@forEach
            val weatherStr = if (locationWeatherEnabled) {
                weatherDataMap[date]?.formatWeatherText(false) ?: ""
            } else ""
            val outfitList = scheduleDate.outfit_list ?: emptyList()
            val uiItems = toUIScheduleItems(scheduleDate, date, weatherStr)
            scheduleDataMap[date] = uiItems
            // The raw list is the outfit list only, so a mood-only day has one display item but an
            // empty raw list.
            scheduleRawDataMap[date] = outfitList
        }
        // 区间内没有排期的日期补空列表，避免 getScheduleItemsForDate 返回旧数据或 null
        datesInRange.forEach { date ->
            if (!scheduleDataMap.containsKey(date)) {
                scheduleDataMap[date] = emptyList()
                scheduleRawDataMap[date] = emptyList()
            }
        }
    }

    /** 有可展示排期数据的日期（基于当前已加载的 scheduleDataMap） */
    fun getDatesWithData(): List<String> = scheduleDataMap.keys.filter {
        scheduleDataMap[it]?.isNotEmpty() == true
    }

    /** 按日期取排期列表（仅取内存 cache，当前 state 可能为其它日期时也返回对应缓存） */
    fun getScheduleItemsForDate(date: String): List<UIScheduleItem>? = scheduleDataMap[date]

    /** 按日期取每日排期原始数据 */
    fun getScheduleRawItemsForDate(date: String): List<HomeFeedItem>? = scheduleRawDataMap[date]

    /** 按日期取天气文本，无则返回空；定位天气关闭时恒为空 */
    fun getWeatherForDate(date: String): String {
        if (!locationWeatherEnabled) return ""
        return weatherDataMap[date]?.formatWeatherText(false).orEmpty()
    }

    /** 按日期取最新天气 WeatherItem（供埋点）；定位天气关闭时恒为 null */
    fun getWeatherItemForAnalytics(date: String): WeatherItem? =
        if (!locationWeatherEnabled) null else weatherDataMap[date]

    /** 按日期取天气图片 URL，无则返回 null；定位天气关闭时恒为 null */
    fun getWeatherImageUrlForDate(date: String): String? {
        if (!locationWeatherEnabled) return null
        return weatherDataMap[date]?.weather_image?.takeIf { it.isNotEmpty() }
    }

    /** 区间内所有日期是否都已在 scheduleDataMap 中存在（已缓存为空列表也算） */
    private fun isRangeFullyCached(startDateFormatted: String, endDateFormatted: String): Boolean {
        return dateStringsInRange(startDateFormatted, endDateFormatted).all { scheduleDataMap.containsKey(it) }
    }

    /** 缺排期缓存的连续区间 [rangeStart, rangeEnd] */
    private fun missingRangesIn(startDateFormatted: String, endDateFormatted: String): List<Pair<String, String>> {
        // Groups consecutive uncached days into runs. For five days where days 1, 2 and 4 are
        // uncached, the result is (day1, day2) and (day4, day4).
        val list = dateStringsInRange(startDateFormatted, endDateFormatted)
        val ranges = mutableListOf<Pair<String, String>>()
        var i = 0
        while (i < list.size) {
            if (!scheduleDataMap.containsKey(list[i])) {
                val rangeStart = list[i]
                // Advances i past the whole run, so list[i - 1] is its last uncached day.
                while (i < list.size && !scheduleDataMap.containsKey(list[i])) i++
                ranges.add(rangeStart to list[i - 1])
            } else i++
        }
        return ranges
    }

    /** 只缺天气的区间：需补天气的 [rangeStart, rangeEnd]（定位天气开启时；某日有 schedule 但无 weather 即缺） */
    private fun missingWeatherRangesIn(startDateFormatted: String, endDateFormatted: String): List<Pair<String, String>> {
        // Days missing both schedule and weather are excluded because their schedule segment
        // already fetches weather. A day the server never returns weather for stays missing and is
        // asked for again on every load.
        if (!locationWeatherEnabled) return emptyList()
        val list = dateStringsInRange(startDateFormatted, endDateFormatted)
        val out = mutableListOf<Pair<String, String>>()
        var i = 0
        while (i < list.size) {
            val date = list[i]
            if (scheduleDataMap.containsKey(date) && !weatherDataMap.containsKey(date)) {
                val rangeStart = date
                while (i < list.size && scheduleDataMap.containsKey(list[i]) && !weatherDataMap.containsKey(list[i])) i++
                out.add(rangeStart to list[i - 1])
            } else i++
        }
        return out
    }

    /**
     * 按日期区间加载排期与天气。
     * 对缺排期的各段与只缺天气的各段分别并发请求，合并后写入缓存，再设置 State 为 [centerDate] 当日或 [startDate] 当日。
     * 无任何缺失时直接使用缓存。
     * @param startDate 区间起始 yyyy-MM-dd
     * @param endDate 区间结束 yyyy-MM-dd
     * @param centerDate 完成后需展示的中心日期（State 指向该日）；空则指向 startDate
     */
    fun loadScheduleDataForRange(startDate: String, endDate: String, centerDate: String = "") {
        viewModelScope.launch {
            // Both gap lists are computed from the cache at the moment the coroutine runs, not
            // when the method is called.
            val scheduleMissing = missingRangesIn(startDate, endDate)
            val weatherMissing = missingWeatherRangesIn(startDate, endDate)
            // With nothing missing, the call only moves centerDate and republishes from the cache,
            // without emitting Loading.
            if (scheduleMissing.isEmpty() && weatherMissing.isEmpty()) {
                this@ScheduleViewModel.centerDate = centerDate
                val stateKey = if (centerDate.isNotEmpty()) centerDate else startDate
                _scheduleState.value = UiState.Success(scheduleDataMap[stateKey] ?: emptyList())
                return@launch
            }
            _scheduleState.value = UiState.Loading
            try {
                // All schedule segments are started before any is awaited, so they run
                // concurrently. Weather-only segments start only after every schedule segment has
                // finished.
                val scheduleResults = scheduleMissing.map { (start, end) ->
                    async {
                        val scheduleResponse = scheduleRepository.getScheduleListByRange(start, end)
                        val weatherResponse = if (locationWeatherEnabled) {
                            // Within a segment, weather is fetched after the schedule response and
                            // its failure yields null rather than an error.
                            weatherOrNull(start, end)
                        } else null
                        Triple(start, end, scheduleResponse to weatherResponse)
                    }
                }.map { it.await() }
                val weatherResults = weatherMissing.map { (start, end) ->
                    async { Triple(start, end, weatherOrNull(start, end)) }
                }.map { it.await() }
                val mergedWeatherMap = mutableMapOf<String, WeatherItem>()
                var firstError: String? = null
                // Merging begins only after every await has returned. An exception from a schedule
                // request therefore reaches the catch block before anything is written to the
                // cache.
                for ((rangeStart, rangeEnd, pair) in scheduleResults) {
                    val (response, weatherResponse) = pair
                    // Weather from a segment is kept even when its schedule failed, and later
                    // segments are merged with this growing map.
                    weatherResponse?.data?.forEach { item ->
                        val dt = item.dt?.takeIf { it.isNotEmpty() } ?: return@forEach
                        mergedWeatherMap[dt] = item
                    }
                    // A failed segment leaves its days uncached, so the next call retries them.
                    // Only the first failure message is kept.
                    if (!response.isSuccess) {
                        if (firstError == null) {
                            firstError = response.messageText ?: "加载失败 (code: ${response.code})"
                        }
                        continue
                    }
                    val scheduleData = response.data ?: emptyList()
                    mergeScheduleDataInRange(rangeStart, rangeEnd, scheduleData, mergedWeatherMap)
                }
                for ((_, _, wr) in weatherResults) {
                    wr?.data?.mapNotNull { item ->
                        item.dt?.takeIf { it.isNotEmpty() }?.let { it to item }
                    }?.toMap()?.let { mergeWeatherData(it) }
                }
                // Any failed segment turns the whole call into Error even though other segments
                // were cached, and centerDate is then left unchanged.
                if (firstError != null) {
                    _scheduleState.value = UiState.Error(firstError!!)
                } else {
                    this@ScheduleViewModel.centerDate = centerDate
                    val stateKey = if (centerDate.isNotEmpty()) centerDate else startDate
                    _scheduleState.value = UiState.Success(scheduleDataMap[stateKey] ?: emptyList())
                }
            } catch (e: Exception) {
                // A failure from any request surfaces here as Error, with a fallback message when
                // the exception has none.
                _scheduleState.value = UiState.Error(e.toUnifiedNetworkMessage("网络请求异常"), e)
            }
        }
    }

    // 按月加载排期（已请求过的月份直接回调）
    fun loadScheduleDataForMonthIfNeeded(
        year: Int,
        month: Int,
        onComplete: (List<String>) -> Unit
    ) {
        // Zero-padded year-month key, so month 3 ends in "-03" and matches the month part of the
        // yyyy-MM-dd dates.
        val key = String.format("%04d-%02d", year, month)
        // A month already loaded answers immediately with every cached day that has data, not only
        // that month's days.
        if (key in requestedMonths) {
            onComplete(getDatesWithData())
            return
        }
        // month is 1-based while Calendar.MONTH is 0-based, hence month - 1. Time fields are
        // zeroed so the formatted start is the first of the month.
        val cal = Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month - 1)
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val startDate = dateFormat.format(cal.time)
        // getActualMaximum gives the real last day, from 28 to 31 depending on month and year.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH))
        val endDate = dateFormat.format(cal.time)
        viewModelScope.launch {
            try {
                // 只加载排期主数据
                val scheduleResult = scheduleRepository.getScheduleListByRange(startDate, endDate)
                // The callback is invoked on the main dispatcher.
                withContext(Dispatchers.Main) {
                    if (scheduleResult.isSuccess) {
                        // No weather is passed, so items take whatever weather is already cached.
                        mergeScheduleDataInRange(startDate, endDate, scheduleResult.data ?: emptyList(), emptyMap())
                        // The month is marked only after success, so a failed month is requested
                        // again next time.
                        requestedMonths += key
                        onComplete(getDatesWithData())
                    } else {
                        // A failed response reports no dates, while a thrown exception reports the
                        // dates already cached.
                        onComplete(emptyList())
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    onComplete(getDatesWithData())
                }
            }
        }
    }

    // 清除指定日期的缓存
    fun invalidateDateCache(date: String) {
        // Weather stays cached, and the next range load refetches this day's schedule together
        // with its weather.
        scheduleDataMap.remove(date)
        scheduleRawDataMap.remove(date)
    }
    
    /**
     * 为日历中的某一天添加心情
     */
    fun addMood(
        date: String,
        mood: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        viewModelScope.launch {
            try {
                val response = scheduleRepository.addMood(date, mood)
                if (response.isSuccess) {
                    // Both a missing and an empty list lead to a new mood-only placeholder.
                    // Neither scheduleRawDataMap nor scheduleState is touched, so the screen
                    // refreshes through onSuccess.
                    val existingItems = scheduleDataMap[date]
                    if (!existingItems.isNullOrEmpty()) {
                        val updatedItems = existingItems.map { it.copy(mood = mood) }
                        scheduleDataMap[date] = updatedItems
                    } else {
                        val weatherStr = if (locationWeatherEnabled) {
                            weatherDataMap[date]?.formatWeatherText(false).orEmpty()
                        } else ""
                        scheduleDataMap[date] = listOf(UIScheduleItem(
                            id = "",
                            imageUrl = "",
                            weather = weatherStr,
                            mood = mood,
                            date = date
                        ))
                    }
                    onSuccess()
                } else {
                    onError(response.messageText ?: "添加心情失败")
                }
            } catch (e: Exception) {
                onError(e.toUnifiedNetworkMessage("网络异常"))
            }
        }
    }

    /**
     * 删除指定日期的排期（清空该日全部穿搭与心情）
     */
    fun deleteSchedule(date: String, onSuccess: () -> Unit, onError: (String) -> Unit) {
        viewModelScope.launch {
            try {
                val response = scheduleRepository.deleteSchedule(date)
                if (response.isSuccess) {
                    // The day is cached as empty rather than removed, so it counts as loaded and
                    // is not fetched again. scheduleState is left as it is.
                    scheduleDataMap[date] = emptyList()
                    scheduleRawDataMap[date] = emptyList()
                    onSuccess()
                } else {
                    onError(response.messageText ?: "删除失败")
                }
            } catch (e: Exception) {
                onError(e.toUnifiedNetworkMessage("网络异常"))
            }
        }
    }

    /**
     * 保证指定日期的排期数据已在 scheduleDataMap 中（若不在则请求单日）。
     * @return 该日排期列表，失败时返回 null
     */
    suspend fun ensureScheduleDataForDate(date: String): List<UIScheduleItem>? {
        // Any cached list, including an empty one, is returned without a request.
        scheduleDataMap[date]?.let { return it }
        val result = withContext(Dispatchers.IO) {
            scheduleRepository.getScheduleListByDate(date)
        }
        if (!result.isSuccess) return null
        val scheduleData = result.data ?: emptyList()
        // Picks the entry whose date matches instead of trusting the first entry.
        val scheduleDate = scheduleData.firstOrNull { it.date == date }
        if (scheduleDate == null) {
            // 该日时间范围内无排期数据，缓存为空列表
            scheduleDataMap[date] = emptyList()
            scheduleRawDataMap[date] = emptyList()
            return emptyList()
        }
        // 天气：有缓存用缓存，否则请求
        val weatherStr = if (!locationWeatherEnabled) ""
        else weatherDataMap[date]?.formatWeatherText(false).orEmpty().ifEmpty {
            try {
                weatherRepository.getWeatherListByRange(date, date).data?.firstOrNull()?.let { w ->
                    weatherDataMap[date] = w
                    w.formatWeatherText(false)
                }
            } catch (_: Exception) {
                null
            }.orEmpty()
        }
        val outfitList = scheduleDate.outfit_list ?: emptyList()
        val uiItems = toUIScheduleItems(scheduleDate, date, weatherStr)
        // These writes happen after the IO call returns, on the caller's coroutine context.
        scheduleDataMap[date] = uiItems
        scheduleRawDataMap[date] = outfitList
        return uiItems
    }

    /**
     * 加载指定日期的排期（单日，如首屏当日）
     */
    fun loadScheduleDataForDate(date: String) {
        viewModelScope.launch {
            val cachedItems = scheduleDataMap[date]
            // A cached day is published without changing centerDate.
            if (cachedItems != null) {
                _scheduleState.value = UiState.Success(cachedItems)
                return@launch
            }
            _scheduleState.value = UiState.Loading
            try {
                val result = scheduleRepository.getScheduleListByDate(date)
                val scheduleData = result.data ?: emptyList()
                if (result.isSuccess) {
                    val scheduleDate = scheduleData.firstOrNull()
                    // Only the first entry is checked, and a missing or mismatched date caches the
                    // day as empty.
                    if (scheduleDate == null || scheduleDate.date != date) {
                        scheduleDataMap[date] = emptyList()
                        scheduleRawDataMap[date] = emptyList()
                        _scheduleState.value = UiState.Success(emptyList())
                        return@launch
                    }
                    val weatherStr = if (!locationWeatherEnabled) {
                        ""
                    } else {
                        var weather = weatherDataMap[date]?.formatWeatherText(false).orEmpty()
                        // Weather is requested only when no item is stored for the day, so a
                        // stored item with empty text is not fetched again.
                        if (weather.isEmpty() && !weatherDataMap.containsKey(date)) {
                            try {
                                weatherRepository.getWeatherListByRange(date, date).data?.firstOrNull()?.let { w ->
                                    weatherDataMap[date] = w
                                    weather = w.formatWeatherText(false)
                                }
                            } catch (_: Exception) {
                                // 天气获取失败不影响排期展示
                            }
                        }
                        weather
                    }
                    val outfitList = scheduleDate.outfit_list ?: emptyList()
                    val uiItems = toUIScheduleItems(scheduleDate, date, weatherStr)
                    scheduleDataMap[date] = uiItems
                    scheduleRawDataMap[date] = outfitList
                    _scheduleState.value = UiState.Success(uiItems)
                } else {
                    val errorMessage = result.messageText ?: "加载失败 (code: ${result.code})"
                    _scheduleState.value = UiState.Error(errorMessage)
                }
            } catch (e: Exception) {
                _scheduleState.value = UiState.Error(e.toUnifiedNetworkMessage("网络请求异常"), e)
            }
        }
    }
    
    /**
     * A data class so the cache can swap weather or mood through copy without rebuilding items.
     */
    data class UIScheduleItem(
        val id: String,
        val imageUrl: String,
        val weather: String,
        val mood: String,
        /** 所属日期 yyyy-MM-dd */
        val date: String = ""
    )

    /**
     * Locale.US keeps the digits ASCII on any device. Parsing and formatting use the default time
     * zone, which matches the Calendar used in dateStringsInRange.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
}
