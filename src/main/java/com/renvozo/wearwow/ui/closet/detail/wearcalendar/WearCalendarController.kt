/*
 * Drives the wear-calendar dialog: a Monday-first month grid in which each day shows either an add
 * marker or the first outfit recorded for that date. Toolbar clicks move the shared `calendar` and
 * then tell the view model which month to show and load. A combined flow of schedule data, year
 * and month rebuilds the 42-cell list that the adapter renders from the same list and calendar
 * instances. Tapping a recorded day hands its key to `onShowReplaceDialog` or shows a toast, and
 * tapping an empty day asks the view model to add a record. Save success, save errors and load
 * errors arrive as separate flows and are shown as toasts. `init()` must be called once before the
 * grid can be updated.
 */
package com.renvozo.wearwow.ui.closet.detail.wearcalendar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.WearCalendarOutfitItem
import com.renvozo.wearwow.data.model.toPersonalWardrobeItemForSchedulePin
import com.renvozo.wearwow.databinding.DialogWearCalendarBinding
import com.renvozo.wearwow.databinding.ItemWearCalendarDayBinding
import com.renvozo.wearwow.ext.setOnBlockClick
import com.renvozo.wearwow.utils.Constants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 穿搭日历弹窗控制器
 * 管理日历弹窗的UI逻辑和交互
 */
class WearCalendarController(
    private val binding: DialogWearCalendarBinding,
    private val viewModel: WearCalendarViewModel,
    private val scope: CoroutineScope,
    private val onDismiss: () -> Unit,
    /** 保存成功后回调最新的穿搭总次数 */
    private val onWearCountUpdated: ((Int) -> Unit)? = null,
    /** 有记录的日期被点击时回调，参数为 dateKey (yyyy-MM-dd)；null 时显示已添加提示 Toast */
    private val onShowReplaceDialog: ((String) -> Unit)? = null
) {
    /**
     * Month being displayed; only its year and month are read. The adapter is given this same
     * instance, so moving it changes which dates the cells bind to.
     */
    private val calendar = Calendar.getInstance()
    /**
     * Builds the keys used to query the view model; the adapter's formatter uses the same pattern,
     * so keys passed to onDayClick match the keys used here.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    /**
     * Assigned in setupCalendarGrid; updateCalendarGrid touches it, so the grid must be set up
     * before any data is observed.
     */
    private lateinit var adapter: WearCalendarGridAdapter
    /**
     * Lower bound, set to midnight one year before creation. Its month is the earliest month that
     * can be shown, and days inside that month before its day-of-month fall out of range.
     */
    private val minCalendar = Calendar.getInstance().apply {
        add(Calendar.YEAR, -1) // 过去1年
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
    /**
     * Upper bound, set to midnight one year after creation. A day equal to this instant still
     * counts as in range because the check uses <=.
     */
    private val maxCalendar = Calendar.getInstance().apply {
        add(Calendar.YEAR, 1) // 未来1年
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
    
    // 日历日期数据
    data class WearCalendarDayItem(
        val day: Int,
        val isToday: Boolean,
        val hasWear: Boolean,
        val isInRange: Boolean,
        val isEmpty: Boolean,
        /** 若有，日历格子显示为穿搭缩略图 */
        val wearImageUrl: String? = null,
        /** 该日期的首条穿搭（若有） */
        val firstOutfit: WearCalendarOutfitItem? = null
    )
    
    /**
     * Owned by the controller but read directly by the adapter; it is cleared and refilled in
     * place and never replaced, so the adapter keeps seeing the current cells.
     */
    private val calendarDays = mutableListOf<WearCalendarDayItem>()
    
    fun init() {
        /**
         * Order matters: setupCalendarGrid must run before observeData, because the first emission
         * calls updateCalendarGrid, which uses the lateinit adapter.
         */
        setupToolbar()
        setupCalendarGrid()
        observeData()
    }
    
    private fun setupToolbar() {
        updateMonthYear()
        updateMonthNavigationButtons()
        
        // 今日按钮：跳回当前月份并加载该月数据
        binding.tvToday.setOnClickListener {
            // A fresh instance gives the current date at click time rather than when the
            // controller was created.
            val today = Calendar.getInstance()
            val year = today.get(Calendar.YEAR)
            val month = today.get(Calendar.MONTH)
            
            // 更新日历显示
            calendar.set(year, month, 1)
            // `calendar` is moved before the view model hears about the month, so the rebuild
            // triggered by the month flow reads the new month from `calendar`.
            viewModel.setCurrentMonth(year, month)
            
            // 加载数据
            viewModel.loadScheduleForMonth(year, month)
            
            // 更新标题与导航按钮
            updateMonthYear()
            updateMonthNavigationButtons()
        }
        
        // 上一个月按钮
        binding.btnPrevMonth.setOnClickListener {
            // Guard for clicks that get through even though the button is disabled; the displayed
            // month never moves past minCalendar's month.
            if (!isDisplayMonthAtMin()) {
                calendar.add(Calendar.MONTH, -1)
                viewModel.setCurrentMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH))
                // 加载数据
                viewModel.loadScheduleForMonth(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH)
                )
                // 更新标题与导航按钮
                updateMonthYear()
                updateMonthNavigationButtons()
            }
        }
        
        // 下一个月按钮
        binding.btnNextMonth.setOnClickListener {
            if (!isDisplayMonthAtMax()) {
                // The same order as the Today and previous-month handlers: move `calendar` first,
                // then publish and load the month, then refresh the title and the enabled state.
                calendar.add(Calendar.MONTH, 1)
                viewModel.setCurrentMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH))
                // 加载数据
                viewModel.loadScheduleForMonth(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH)
                )
                // 更新标题与导航按钮
                updateMonthYear()
                updateMonthNavigationButtons()
            }
        }
    }
    
    /** 当前显示月份是否已到可浏览下限（不可再往前） */
    private fun isDisplayMonthAtMin(): Boolean {
        val displayYear = calendar.get(Calendar.YEAR)
        val displayMonth = calendar.get(Calendar.MONTH)
        val minYear = minCalendar.get(Calendar.YEAR)
        val minMonth = minCalendar.get(Calendar.MONTH)
        return displayYear < minYear || (displayYear == minYear && displayMonth <= minMonth)
    }
    
    /** 当前显示月份是否已到可浏览上限（不可再往后） */
    private fun isDisplayMonthAtMax(): Boolean {
        val displayYear = calendar.get(Calendar.YEAR)
        val displayMonth = calendar.get(Calendar.MONTH)
        val maxYear = maxCalendar.get(Calendar.YEAR)
        val maxMonth = maxCalendar.get(Calendar.MONTH)
        return displayYear > maxYear || (displayYear == maxYear && displayMonth >= maxMonth)
    }
    
    /** 更新月份导航按钮状态（到可浏览上限时禁用） */
    private fun updateMonthNavigationButtons() {
        // Called after every month change so a button is disabled as soon as the bound month is
        // reached.
        binding.btnPrevMonth.isEnabled = !isDisplayMonthAtMin()
        binding.btnNextMonth.isEnabled = !isDisplayMonthAtMax()
    }
    
    private fun updateMonthYear() {
        // A new Chinese-locale formatter on each call; it gives the year followed by 年, then the
        // unpadded month number followed by 月.
        val format = SimpleDateFormat("yyyy年 M月", Locale.CHINESE)
        binding.tvMonthYear.text = format.format(calendar.time)
    }
    
    private fun setupCalendarGrid() {
        // The click callback chooses by hasWear: a recorded day goes to onShowReplaceDialog, or to
        // a toast when no callback was supplied; a day with no record triggers addWearRecord.
        adapter = WearCalendarGridAdapter(calendarDays, calendar) { dateKey, hasWear ->
            if (hasWear) {
                if (onShowReplaceDialog != null) {
                    onShowReplaceDialog.invoke(dateKey)
                } else {
                    Toast.makeText(binding.root.context, R.string.wear_calendar_already_worn, Toast.LENGTH_SHORT).show()
                }
            } else {
                viewModel.addWearRecord(dateKey)
            }
        }
        
        binding.rvCalendarGrid.apply {
            // Seven columns, one per weekday, matching the Monday-first offset used in
            // updateCalendarGrid.
            layoutManager = GridLayoutManager(binding.root.context, 7)
            adapter = this@WearCalendarController.adapter
        }
    }
    
    private fun observeData() {
        // 观察数据变化
        scope.launch {
            // distinctUntilChanged skips rebuilds when an emission repeats the same map, year and
            // month. collectLatest cancels a rebuild still running when a newer triple arrives.
            combine(
                viewModel.scheduleDataMap,
                viewModel.currentYear,
                viewModel.currentMonth
            ) { scheduleDataMap, year, month ->
                Triple(scheduleDataMap, year, month)
            }.distinctUntilChanged().collectLatest {
                // 数据变化时更新日历
                updateCalendarGrid()
            }
        }
        
        // 观察保存成功：新增后总次数 +1
        scope.launch {
            // The flag is reset after it is handled so one save is counted once. Example: with
            // wearCount 5, two successful adds report 6 and then 7.
            viewModel.saveSuccess.collectLatest { success ->
                if (success) {
                    addedCountInSession++
                    Toast.makeText(binding.root.context, R.string.wear_calendar_add_success, Toast.LENGTH_SHORT).show()
                    // 通知总次数 = 原始次数 + 本次新增数
                    onWearCountUpdated?.invoke(viewModel.wearCount + addedCountInSession)
                    viewModel.clearSaveSuccess()
                }
            }
        }
        
        // 观察保存错误
        scope.launch {
            // Null means there is no pending error. Each message is cleared after its toast so it
            // is shown once.
            viewModel.saveError.collectLatest { error ->
                error?.let {
                    Toast.makeText(binding.root.context, it, Toast.LENGTH_SHORT).show()
                    viewModel.clearSaveError()
                }
            }
        }
        
        // 观察加载错误
        scope.launch {
            // A non-null value produces a toast; this collector does not clear the error.
            viewModel.loadError.collectLatest { error ->
                error?.let {
                    Toast.makeText(binding.root.context, it, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
    
    /** 本弹窗打开期间新增成功次数 */
    private var addedCountInSession = 0
    
    /** 更新日历网格 */
    fun updateCalendarGrid() {
        // Rebuilds the whole month from `calendar` and the view model's lookups; the year and
        // month carried by the flow are not read here.
        calendarDays.clear()
        
        val firstDayOfMonth = Calendar.getInstance().apply {
            set(Calendar.YEAR, calendar.get(Calendar.YEAR))
            set(Calendar.MONTH, calendar.get(Calendar.MONTH))
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        
        // Calendar numbers days Sunday=1 to Saturday=7, so subtracting 2 makes Monday 0. Sunday
        // maps to 6 to put it in the last column, e.g. a month starting on Wednesday (4) gets 2
        // leading blanks.
        val firstDayOfWeek = firstDayOfMonth.get(Calendar.DAY_OF_WEEK)
        // 将周日(1)转换为6，周一(2)转换为0，以此类推
        val startOffset = when (firstDayOfWeek) {
            Calendar.SUNDAY -> 6
            else -> firstDayOfWeek - 2
        }
        
        // 添加空日期（月初）
        repeat(startOffset) {
            // Leading blanks have day 0 and isEmpty false; the holder hides them because of day ==
            // 0.
            calendarDays.add(WearCalendarDayItem(0, false, false, false, false))
        }
        
        // 添加当月日期
        val daysInMonth = firstDayOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH)
        // Captured once per rebuild so every cell compares against the same "today".
        val today = Calendar.getInstance()
        
        for (day in 1..daysInMonth) {
            val dayCalendar = Calendar.getInstance().apply {
                set(Calendar.YEAR, calendar.get(Calendar.YEAR))
                set(Calendar.MONTH, calendar.get(Calendar.MONTH))
                set(Calendar.DAY_OF_MONTH, day)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            
            val dateKey = dateFormat.format(dayCalendar.time)
            // Year, month and day are all compared, so the same day number in another month or
            // year is not marked as today.
            val isToday = dayCalendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                    dayCalendar.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                    dayCalendar.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)
            
            // 检查是否在可选范围内
            val isInRange = dayCalendar.timeInMillis >= minCalendar.timeInMillis &&
                    dayCalendar.timeInMillis <= maxCalendar.timeInMillis
            
            // Outfit lookups run only for dates the view model reports as worn; other days get no
            // image and no outfit.
            val hasWear = viewModel.dateHasWear(dateKey)
            val rawFirstOutfit = if (hasWear) viewModel.getFirstOutfitForDate(dateKey) else null
            // The cell binds the view model's merged copy of the first outfit, and the thumbnail
            // URL is taken from that copy.
            val firstOutfit = rawFirstOutfit?.let { viewModel.withMergedLocalPinItemsForCalendar(it) }
            val wearImageUrl = firstOutfit?.displayImageUrl()
            
            calendarDays.add(
                WearCalendarDayItem(
                    day = day,
                    isToday = isToday,
                    hasWear = hasWear,
                    isInRange = isInRange,
                    isEmpty = false,
                    wearImageUrl = wearImageUrl,
                    firstOutfit = firstOutfit
                )
            )
        }
        
        // 填充剩余空格（固定6行 = 42个格子）
        while (calendarDays.size < 42) {
            // Pads to 42 cells, six rows of seven. The longest case is 6 leading blanks plus 31
            // days = 37 cells, which leaves 5 trailing blanks, so the grid never has fewer than 42
            // cells.
            calendarDays.add(WearCalendarDayItem(0, false, false, false, true))
        }
        
        // A full refresh is used because the list is cleared and rebuilt with no tracking of
        // individual changes.
        adapter.notifyDataSetChanged()
    }
    
    /**
     * 日历网格适配器
     */
    class WearCalendarGridAdapter(
        private val items: List<WearCalendarDayItem>,
        private val displayCalendar: Calendar,
        private val onDayClick: (String, Boolean) -> Unit
    ) : RecyclerView.Adapter<WearCalendarGridAdapter.VH>() {
        
        /**
         * Must keep the same pattern as the controller's dateFormat so that the keys handed to
         * onDayClick are the ones the view model stores.
         */
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val binding = ItemWearCalendarDayBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return VH(binding)
        }
        
        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            
            // 构建日期key
            val dateKey = if (item.day > 0) {
                // The key is rebuilt at bind time from the shared display calendar, so it follows
                // the month currently shown rather than the month in force when the item was
                // created.
                val dayCalendar = Calendar.getInstance().apply {
                    set(Calendar.YEAR, displayCalendar.get(Calendar.YEAR))
                    set(Calendar.MONTH, displayCalendar.get(Calendar.MONTH))
                    set(Calendar.DAY_OF_MONTH, item.day)
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                dateFormat.format(dayCalendar.time)
            } else {
                ""
            }
            
            holder.bind(item, dateKey, onDayClick)
        }
        
        override fun getItemCount(): Int = items.size
        
        /**
         * Holders are recycled, so bind sets every view property on every branch instead of
         * relying on earlier state.
         */
        class VH(private val binding: ItemWearCalendarDayBinding) : RecyclerView.ViewHolder(binding.root) {
            
            fun bind(item: WearCalendarDayItem, dateKey: String, onDayClick: (String, Boolean) -> Unit) {
                // Covers both kinds of blank: trailing padding (isEmpty) and leading offset cells
                // (day 0). Their empty date key is never used because of the early return.
                if (item.isEmpty || item.day == 0) {
                    binding.root.visibility = View.INVISIBLE
                    return
                }
                
                binding.root.visibility = View.VISIBLE
                binding.tvDay.text = item.day.toString()
                
                // 应用样式
                val context = binding.root.context
                
                // 不可选日期置灰
                binding.root.alpha = if (item.isInRange) 1.0f else 0.4f
                // Days outside the range are dimmed to 0.4 alpha and marked not clickable or
                // focusable; the click lambda also checks isInRange.
                binding.root.isClickable = item.isInRange
                binding.root.isFocusable = item.isInRange
                
                if (item.hasWear) {
                    binding.ivAdd.visibility = View.GONE
                    // 格子内容：套装 Pin 或穿搭缩略图
                    binding.cellTop.setBackgroundResource(R.drawable.bg_calendar_day_cell)
                    val firstOut = item.firstOutfit
                    // When the outfit should use the suit pin, the pin view replaces the
                    // thumbnail, and the thumbnail's Glide request is cleared so a recycled cell
                    // cannot later show an earlier day's image.
                    if (firstOut != null && firstOut.shouldUseScheduleSuitPin() && item.firstOutfit != null) {
                        binding.suitPinCalendar.visibility = View.VISIBLE
                        binding.ivSchedule.visibility = View.GONE
                        Glide.with(binding.root.context).clear(binding.ivSchedule)
                        val pinItem = item.firstOutfit!!.toPersonalWardrobeItemForSchedulePin()
                        binding.suitPinCalendar.updateWith(pinItem)
                    } else {
                        binding.suitPinCalendar.visibility = View.GONE
                        binding.ivSchedule.visibility = View.VISIBLE
                        val displayUrl = when {
                            item.wearImageUrl != null -> Constants.ensureImageUrl(item.wearImageUrl)
                            else -> null
                        }
                        // A null or blank URL falls through to the static placeholder.
                        if (displayUrl != null && displayUrl.isNotBlank()) {
                            Glide.with(binding.root.context)
                                .load(displayUrl)
                                .centerInside()
                                .placeholder(R.drawable.bg_clothes_placeholder)
                                .error(R.drawable.bg_clothes_placeholder)
                                .into(binding.ivSchedule)
                        } else {
                            // Clearing first cancels any load still pending from the holder's
                            // previous day before the placeholder is set.
                            Glide.with(binding.root.context).clear(binding.ivSchedule)
                            binding.ivSchedule.setImageResource(R.drawable.bg_clothes_placeholder)
                        }
                    }
                } else {
                    // A day with no record hides both outfit views and shows the add marker with
                    // its own cell background.
                    binding.ivSchedule.visibility = View.GONE
                    binding.suitPinCalendar.visibility = View.GONE
                    binding.ivAdd.visibility = View.VISIBLE
                    binding.cellTop.setBackgroundResource(R.drawable.bg_calendar_day_cell_add)
                }
                
                // The highlighted number needs both conditions, so today is not highlighted if it
                // falls outside the range.
                if (item.isToday && item.isInRange) {
                    // 今天且可选：选中背景
                    binding.tvDay.setBackgroundResource(R.drawable.bg_calendar_day_number_selected)
                    binding.tvDay.setTextColor(ContextCompat.getColor(context, android.R.color.white))
                } else {
                    // 普通日期
                    binding.tvDay.background = null
                    // Resets the background and colour in case this recycled holder previously
                    // showed today.
                    binding.tvDay.setTextColor(ContextCompat.getColor(context, R.color.text_tertiary))
                }
                
                // 点击事件：仅当日期在可选范围内时响应（3秒内至多一次）
                binding.root.setOnBlockClick(3000) {
                    if (item.isInRange) {
                        // The hasWear value captured when bound decides, in the controller's
                        // callback, between the replace path and adding a record.
                        onDayClick(dateKey, item.hasWear)
                    }
                }
            }
        }
    }
}
