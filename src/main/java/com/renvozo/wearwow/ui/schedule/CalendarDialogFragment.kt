/*
 * Shows a bottom dialog with a Monday-first month grid of 42 cells for picking a schedule date,
 * limited to about one year either side of today. onCreate reads the newInstance arguments into
 * selectedDate, datesWithData and an optional replacement outfit. selectedDate holds the picked
 * day and also decides which month is shown. The Today button and the month arrows change
 * selectedDate and rebuild calendarDays, which the inner adapter reads by position; the arrows
 * also ask the shared ScheduleViewModel for that month's dates and rebuild again when they arrive.
 * Tapping an in-range day reports its midnight timestamp and closes, unless replacement data
 * exists and the day already has an outfit, in which case a replacement dialog opens first.
 */
package com.renvozo.wearwow.ui.schedule

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.HomeFeedItem
import com.renvozo.wearwow.data.model.toPersonalWardrobeItemForSchedulePin
import com.renvozo.wearwow.databinding.DialogCalendarBinding
import com.renvozo.wearwow.databinding.ItemCalendarDayBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * 日历弹窗Fragment
 */
class CalendarDialogFragment : DialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so `binding` throws if read outside that
     * window.
     */
    private var _binding: DialogCalendarBinding? = null
    private val binding get() = _binding!!

    /**
     * Scoped to the host activity, so schedule data loaded here is shared with other fragments of
     * that activity that use ScheduleViewModel.
     */
    private val viewModel: ScheduleViewModel by activityViewModels()

    // 日期选择回调
    private var onDateSelectedListener: ((Long) -> Unit)? = null

    // 替换穿搭数据
    private var replaceOutfitData: ReplaceOutfitData? = null
    // 有数据的日期集合
    private var datesWithData: Set<String> = emptySet()

    /** 替换成功后的回调，参数为替换的日期 */
    private var onReplaceSuccessListener: ((String) -> Unit)? = null

    // 当前显示的年月
    private var selectedDate: Calendar = Calendar.getInstance()
    /**
     * Backs the grid adapter. updateCalendarGrid clears and refills it, and it holds exactly 42
     * entries after each rebuild.
     */
    private val calendarDays = mutableListOf<CalendarDayItem>()

    /** 可选日期范围（含端点），约今天起前后各一年 */
    private lateinit var minCalendar: Calendar
    /**
     * Both bounds are set in onCreate before any other use, with time cleared to midnight, so a
     * day whose midnight equals a bound still counts as in range.
     */
    private lateinit var maxCalendar: Calendar

    /**
     * One grid cell. isSelected and hasData are fixed when updateCalendarGrid builds the list, and
     * padding cells keep the defaults.
     */
    data class CalendarDayItem(
        val day: Int, // 0表示空白格子
        val isToday: Boolean,
        val isSelected: Boolean,
        val hasData: Boolean = false,
        val isInRange: Boolean = true, // 是否在日期范围内
        /** 第一张穿搭集合图 URL，非空时显示图片而非占位图标 */
        val imageUrl: String? = null,
        /** 包含蓝图 Pin 时用于日历单元 SuitPin 展示 */
        val rawFeed: HomeFeedItem? = null
    )

    /**
     * Reads the outer calendarDays and selectedDate directly. Taps go to onDayClick with the day,
     * its yyyy-MM-dd string and whether that date has data.
     */
    private inner class CalendarGridAdapter(
        private val onDayClick: (day: Int, dateString: String, hasData: Boolean) -> Unit
    ) : RecyclerView.Adapter<CalendarGridAdapter.CalendarDayViewHolder>() {

        inner class CalendarDayViewHolder(private val binding: ItemCalendarDayBinding) :
            RecyclerView.ViewHolder(binding.root) {

            fun bind(dayItem: CalendarDayItem, dateString: String) {
                // INVISIBLE rather than GONE keeps the blank cell in its grid slot, so later days
                // stay aligned under their weekday.
                if (dayItem.day == 0) {
                    // 空白格子
                    binding.root.visibility = View.INVISIBLE
                    return
                }

                // A recycled holder may last have shown a blank cell, so visibility is restored
                // explicitly.
                binding.root.visibility = View.VISIBLE
                binding.tvDay.text = dayItem.day.toString()

                val isCurrentSelected = dayItem.isSelected && selectedDate.get(Calendar.DAY_OF_MONTH) == dayItem.day

                // 根据日期是否在范围内设置透明度
                val context = binding.root.context
                // Dims cells outside minCalendar..maxCalendar. The click listener set below also
                // checks isInRange before acting.
                if (dayItem.isInRange) {
                    binding.root.alpha = 1.0f
                    binding.root.isClickable = true
                    binding.root.isFocusable = true
                } else {
                    // 超出范围的日期灰色显示，不可点击
                    binding.root.alpha = 0.4f
                    binding.root.isClickable = false
                    binding.root.isFocusable = false
                }

                val feedForSchedule = dayItem.rawFeed
                val scheduleImageUrl = dayItem.imageUrl
                // A pin is used only when a raw feed exists for the date and its
                // shouldUseScheduleSuitPin returns true.
                val hasSuitPin = feedForSchedule != null && feedForSchedule.shouldUseScheduleSuitPin()

                // A listed date with neither a pin nor an image URL falls to the "+" branch, so it
                // looks the same as a date without data.
                if (dayItem.hasData && (hasSuitPin || !scheduleImageUrl.isNullOrEmpty())) {
                    // 有穿搭数据：隐藏 +
                    binding.ivAdd.visibility = View.GONE
                    binding.cellTop.setBackgroundResource(R.drawable.bg_calendar_day_cell)

                    when {
                        feedForSchedule != null && hasSuitPin -> {
                            binding.suitPinCalendar.visibility = View.VISIBLE
                            binding.ivSchedule.visibility = View.GONE
                            // Clears any Glide request still pending on ivSchedule from an earlier
                            // binding, so a late image cannot land in the hidden view.
                            Glide.with(binding.root.context).clear(binding.ivSchedule)
                            binding.suitPinCalendar.updateWith(
                                feedForSchedule.toPersonalWardrobeItemForSchedulePin()
                            )
                        }
                        !scheduleImageUrl.isNullOrEmpty() -> {
                            binding.suitPinCalendar.visibility = View.GONE
                            binding.ivSchedule.visibility = View.VISIBLE
                            // The placeholder and error drawables are the same gray color, so a
                            // failed load looks the same as one still loading.
                            Glide.with(binding.root.context)
                                .load(scheduleImageUrl)
                                .placeholder(R.color.background_gray)
                                .error(R.color.background_gray)
                                .fitCenter()
                                .into(binding.ivSchedule)
                        }
                        else -> {
                            binding.suitPinCalendar.visibility = View.GONE
                            binding.ivSchedule.visibility = View.VISIBLE
                            binding.ivSchedule.setImageResource(android.R.color.transparent)
                        }
                    }
                } else {
                    // 无数据：显示 +
                    binding.ivSchedule.visibility = View.GONE
                    binding.suitPinCalendar.visibility = View.GONE
                    binding.ivAdd.visibility = View.VISIBLE
                    binding.cellTop.setBackgroundResource(R.drawable.bg_calendar_day_cell_add)
                }

                // 今天：日期数字使用选中背景
                if (dayItem.isToday && dayItem.isInRange) {
                    // Only today's cell gets the filled number background and white text. Every
                    // other cell resets both, because holders are recycled.
                    binding.tvDay.setBackgroundResource(R.drawable.bg_calendar_day_number_selected)
                    binding.tvDay.setTextColor(androidx.core.content.ContextCompat.getColor(context, android.R.color.white))
                } else {
                    // 默认状态（包括超出范围的日期，使用灰色文字）
                    binding.tvDay.background = null
                    binding.tvDay.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.text_tertiary))
                }

                // The listener is rebuilt on each bind so it captures this cell's dayItem and
                // dateString. The day is written to selectedDate before onDayClick, so the
                // callback and the later dismissal read the tapped day.
                binding.root.setOnClickListener {
                    if (dayItem.day > 0 && dayItem.isInRange) {
                        // 更新选中的日期
                        selectedDate.set(Calendar.DAY_OF_MONTH, dayItem.day)

                        // 更新所有项的选中状态
                        notifyDataSetChanged()

                        onDayClick(dayItem.day, dateString, dayItem.hasData)
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarDayViewHolder {
            val binding = ItemCalendarDayBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return CalendarDayViewHolder(binding)
        }

        override fun onBindViewHolder(holder: CalendarDayViewHolder, position: Int) {
            // Builds the cell's date from selectedDate's year and month plus the cell's day. For
            // example, day 7 of the third month gives "<year>-03-07". Blank cells use day 1 only
            // to keep the Calendar valid, and they get "".
            val dayItem = calendarDays[position]
            // Locale.US keeps ASCII digits, so the string matches the keys that updateCalendarGrid
            // builds with the same pattern.
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val dateCal = Calendar.getInstance().apply {
                set(Calendar.YEAR, selectedDate.get(Calendar.YEAR))
                set(Calendar.MONTH, selectedDate.get(Calendar.MONTH))
                set(Calendar.DAY_OF_MONTH, if (dayItem.day > 0) dayItem.day else 1)
            }
            val dateString = if (dayItem.day > 0) sdf.format(dateCal.time) else ""
            holder.bind(dayItem, dateString)
        }

        override fun getItemCount(): Int = calendarDays.size
    }

    companion object {
        /**
         * Bundle keys for the newInstance arguments, read back in onCreate.
         */
        private const val ARG_SELECTED_DATE = "arg_selected_date"
        private const val ARG_DATES_WITH_DATA = "arg_dates_with_data"
        private const val ARG_REPLACE_IMAGE_URL = "arg_replace_image_url"
        private const val ARG_REPLACE_IMAGE_KEY = "arg_replace_image_key"
        private const val ARG_REPLACE_CLOTHES_IDS = "arg_replace_clothes_ids"

        /**
         * A timestamp of 0 means no preset date, and onCreate then falls back to today. The three
         * replacement fields are written only when replaceOutfitData is non-null.
         */
        fun newInstance(
            selectedDateTimestamp: Long = 0L,
            datesWithData: List<String> = emptyList(),
            replaceOutfitData: ReplaceOutfitData? = null
        ): CalendarDialogFragment {
            return CalendarDialogFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARG_SELECTED_DATE, selectedDateTimestamp)
                    putStringArrayList(ARG_DATES_WITH_DATA, ArrayList(datesWithData))
                    replaceOutfitData?.let {
                        putString(ARG_REPLACE_IMAGE_URL, it.imageUrl)
                        putString(ARG_REPLACE_IMAGE_KEY, it.imageKey)
                        putStringArrayList(ARG_REPLACE_CLOTHES_IDS, ArrayList(it.clothesIds))
                    }
                }
            }
        }
    }

    /**
     * The outfit offered as a replacement. When it is present, tapping a day that already has data
     * opens the replace flow instead of closing at once.
     */
    data class ReplaceOutfitData(
        val imageUrl: String,
        val imageKey: String,
        val clothesIds: List<String>
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /**
         * Called here, before onCreateDialog builds the dialog, so the bottom-dialog theme takes
         * effect.
         */
        setStyle(STYLE_NORMAL, dialogStyle)

        // 从参数中获取选中的日期
        val selectedDateTimestamp = arguments?.getLong(ARG_SELECTED_DATE, 0L) ?: 0L
        /**
         * A positive timestamp is cut back to that day's midnight. For example, 14:30 becomes
         * 00:00 of the same day.
         */
        if (selectedDateTimestamp > 0L) {
            selectedDate.timeInMillis = selectedDateTimestamp
            // 设置时间为00:00:00
            selectedDate.set(Calendar.HOUR_OF_DAY, 0)
            selectedDate.set(Calendar.MINUTE, 0)
            selectedDate.set(Calendar.SECOND, 0)
            selectedDate.set(Calendar.MILLISECOND, 0)
        } else {
            // 默认选中今天
            val today = Calendar.getInstance()
            // Copies today's date into the existing selectedDate instance and clears its time.
            selectedDate.set(Calendar.YEAR, today.get(Calendar.YEAR))
            selectedDate.set(Calendar.MONTH, today.get(Calendar.MONTH))
            selectedDate.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH))
            selectedDate.set(Calendar.HOUR_OF_DAY, 0)
            selectedDate.set(Calendar.MINUTE, 0)
            selectedDate.set(Calendar.SECOND, 0)
            selectedDate.set(Calendar.MILLISECOND, 0)
        }

        // 获取有数据的日期集合
        val datesList = arguments?.getStringArrayList(ARG_DATES_WITH_DATA) ?: arrayListOf()
        /**
         * A set gives a direct membership check for each cell, and duplicate date strings
         * collapse.
         */
        datesWithData = datesList.toSet()

        // 获取替换穿搭数据
        val imageUrl = arguments?.getString(ARG_REPLACE_IMAGE_URL)
        val imageKey = arguments?.getString(ARG_REPLACE_IMAGE_KEY)
        val clothesIds = arguments?.getStringArrayList(ARG_REPLACE_CLOTHES_IDS)

        /**
         * The replacement outfit is rebuilt only if all three parts were supplied. Otherwise
         * replaceOutfitData stays null and every tap just selects a date.
         */
        if (imageUrl != null && imageKey != null && clothesIds != null) {
            replaceOutfitData = ReplaceOutfitData(imageUrl, imageKey, clothesIds)
        }

        // 设置日期范围：约今天起前后一年
        val today = Calendar.getInstance()
        /**
         * Opened on the 10th of a month, the range runs from the 10th of that month a year earlier
         * to the 10th a year later, both at midnight and both inclusive.
         */
        minCalendar = Calendar.getInstance().apply {
            timeInMillis = today.timeInMillis
            add(Calendar.YEAR, -1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        maxCalendar = Calendar.getInstance().apply {
            timeInMillis = today.timeInMillis
            add(Calendar.YEAR, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        // 若选中日不在范围内，夹紧到范围内
        clampSelectedToRange()
    }

    /**
     * Snaps a preset date outside the range onto the nearer bound. Both sides are midnights, so
     * the comparison is exact to the day.
     */
    private fun clampSelectedToRange() {
        if (selectedDate.timeInMillis < minCalendar.timeInMillis) {
            selectedDate.timeInMillis = minCalendar.timeInMillis
        }
        if (selectedDate.timeInMillis > maxCalendar.timeInMillis) {
            selectedDate.timeInMillis = maxCalendar.timeInMillis
        }
    }

    /**
     * Compares only year and month. When min falls on the 10th, its month is still shown, but
     * isInRange dims days 1–9 of that month.
     */
    private fun isDisplayMonthAtMin(): Boolean {
        val displayYear = selectedDate.get(Calendar.YEAR)
        val displayMonth = selectedDate.get(Calendar.MONTH)
        val minYear = minCalendar.get(Calendar.YEAR)
        val minMonth = minCalendar.get(Calendar.MONTH)
        return displayYear < minYear || (displayYear == minYear && displayMonth <= minMonth)
    }

    /**
     * Initialised during construction, so it is already set when onCreate passes it to setStyle.
     */
    val dialogStyle = R.style.meitu_poster_base__bottom_dialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // FEATURE_NO_TITLE must be requested before the dialog's content is set, which is why this
        // happens here and not in onViewCreated.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because DialogFragment attaches the returned view itself.
        _binding = DialogCalendarBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * setupCalendarGrid must run before setupToolbar, because the toolbar's load callback and
     * handlers call updateCalendarGrid, which uses the lateinit calendarAdapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupDialog()
        setupCalendarGrid()
        setupToolbar()
        setupConfirmButton()
    }

    private fun setupDialog() {
        // Runs once the dialog window exists. It makes the window full width, pins it to the
        // bottom and makes the window background transparent, so only the layout's own background
        // shows.
        dialog?.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setBackgroundDrawableResource(android.R.color.transparent)
            setGravity(Gravity.BOTTOM)
            setDimAmount(0.7f)
        }
    }

    /** 今天 + 月份切换 */
    private fun setupToolbar() {
        // 回到今天
        binding.btnToday.setOnClickListener {
            // Resets to today's midnight and then clamps. It redraws with the datesWithData
            // currently held and does not reload the month.
            val today = Calendar.getInstance()
            selectedDate.set(Calendar.YEAR, today.get(Calendar.YEAR))
            selectedDate.set(Calendar.MONTH, today.get(Calendar.MONTH))
            selectedDate.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH))
            selectedDate.set(Calendar.HOUR_OF_DAY, 0)
            selectedDate.set(Calendar.MINUTE, 0)
            selectedDate.set(Calendar.SECOND, 0)
            selectedDate.set(Calendar.MILLISECOND, 0)
            clampSelectedToRange()
            updateMonthYear()
            updateCalendarGrid()
            updateMonthNavigationButtons()
        }

        // 上一月
        binding.btnPrevMonth.setOnClickListener {
            // Calendar.add keeps the day of month where it can and otherwise uses the month's last
            // day. For example, going from day 31 into a 30-day month selects day 30.
            if (isDisplayMonthAtMin()) return@setOnClickListener
            selectedDate.add(Calendar.MONTH, -1)
            updateMonthYear()
            updateCalendarGrid()
            updateMonthNavigationButtons()
            // The grid is first rebuilt with the old datesWithData, then rebuilt again when the
            // month's dates arrive from the ViewModel.
            loadMonthAndRefreshDots()
        }

        // 下一月
        binding.btnNextMonth.setOnClickListener {
            if (isDisplayMonthAtMax()) return@setOnClickListener
            selectedDate.add(Calendar.MONTH, 1)
            updateMonthYear()
            updateCalendarGrid()
            updateMonthNavigationButtons()
            loadMonthAndRefreshDots()
        }

        updateMonthYear()
        updateMonthNavigationButtons()
        loadMonthAndRefreshDots()
    }

    /** 加载当前显示月份的排期数据，并刷新日历 */
    private fun loadMonthAndRefreshDots() {
        val year = selectedDate.get(Calendar.YEAR)
        // Converts Calendar's zero-based month to a one-based number before passing it on.
        val month = selectedDate.get(Calendar.MONTH) + 1
        viewModel.loadScheduleDataForMonthIfNeeded(year, month) { datesFromApi ->
            datesWithData = datesFromApi.toSet()
            updateCalendarGrid()
        }
    }

    private fun updateMonthNavigationButtons() {
        // Disabling the arrows at the bounds mirrors the guards inside the click handlers.
        binding.btnPrevMonth.isEnabled = !isDisplayMonthAtMin()
        binding.btnNextMonth.isEnabled = !isDisplayMonthAtMax()
    }

    private fun isDisplayMonthAtMax(): Boolean {
        val displayYear = selectedDate.get(Calendar.YEAR)
        val displayMonth = selectedDate.get(Calendar.MONTH)
        val maxYear = maxCalendar.get(Calendar.YEAR)
        val maxMonth = maxCalendar.get(Calendar.MONTH)
        // True when the shown month is max's month or later, which stops forward navigation at the
        // month containing maxCalendar.
        return displayYear > maxYear || (displayYear == maxYear && displayMonth >= maxMonth)
    }

    private fun updateMonthYear() {
        val format = getString(R.string.calendar_month_format)
        // Formats with the first configured locale, so month names follow the app's configuration
        // rather than the JVM default.
        val locale = resources.configuration.locales[0]
        val sdf = SimpleDateFormat(format, locale)
        binding.tvMonthYear.text = sdf.format(selectedDate.time)
    }

    /**
     * Rebuilds the whole month. When the 1st is a Wednesday, DAY_OF_WEEK is 4, so 4−2=2 blank
     * cells come first. When the 1st is a Sunday, there are 6 blank cells, and a 31-day month then
     * fills 37 cells, with 5 trailing blanks reaching 42.
     */
    private fun updateCalendarGrid() {
        calendarDays.clear()

        // 获取当前月份的第一天
        val firstDay = Calendar.getInstance().apply {
            set(Calendar.YEAR, selectedDate.get(Calendar.YEAR))
            set(Calendar.MONTH, selectedDate.get(Calendar.MONTH))
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        // 获取第一天是星期几（1=周日，2=周一，...，7=周六）
        val firstDayOfWeek = firstDay.get(Calendar.DAY_OF_WEEK)
        // 转换为以周一为第一天（0=周一，1=周二，...，6=周日）
        val startDayOfWeek = if (firstDayOfWeek == Calendar.SUNDAY) 6 else firstDayOfWeek - 2

        // 添加空白格子到周一对齐
        for (i in 0 until startDayOfWeek) {
            calendarDays.add(
                CalendarDayItem(
                    day = 0,
                    isToday = false,
                    isSelected = false
                )
            )
        }

        // 获取当前月份的天数
        val daysInMonth = firstDay.getActualMaximum(Calendar.DAY_OF_MONTH)

        // 获取今天的日期
        val today = Calendar.getInstance()
        // Set to -1 when the shown month is not today's month, so no cell is marked as today.
        val todayDay = if (selectedDate.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
            selectedDate.get(Calendar.MONTH) == today.get(Calendar.MONTH)
        ) {
            today.get(Calendar.DAY_OF_MONTH)
        } else {
            -1
        }

        // 添加当前月份的日期
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        for (day in 1..daysInMonth) {
            // Each day is built at midnight so it can be compared against the midnight bounds on
            // both ends.
            val dayCalendar = Calendar.getInstance().apply {
                set(Calendar.YEAR, selectedDate.get(Calendar.YEAR))
                set(Calendar.MONTH, selectedDate.get(Calendar.MONTH))
                set(Calendar.DAY_OF_MONTH, day)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }

            // 检查日期是否在范围内（含端点 minCalendar/maxCalendar）
            val isInRange = dayCalendar.timeInMillis >= minCalendar.timeInMillis &&
                    dayCalendar.timeInMillis <= maxCalendar.timeInMillis

            // 检查该日期是否有数据
            val dateString = sdf.format(dayCalendar.time)
            val hasData = datesWithData.contains(dateString)
            // The ViewModel is asked for an image and a raw feed only on dates with data, and only
            // each date's first item is used.
            val imageUrl = if (hasData) {
                viewModel.getScheduleItemsForDate(dateString)?.firstOrNull()?.imageUrl
            } else null
            val rawFeed = if (hasData) {
                viewModel.getScheduleRawItemsForDate(dateString)?.firstOrNull()
            } else null

            calendarDays.add(
                CalendarDayItem(
                    day = day,
                    isToday = day == todayDay,
                    isSelected = day == selectedDate.get(Calendar.DAY_OF_MONTH),
                    hasData = hasData,
                    isInRange = isInRange,
                    imageUrl = imageUrl,
                    rawFeed = rawFeed
                )
            )
        }

        // 填充剩余的空白格子到42个（6行 x 7列）
        val totalCells = 42
        // Padding to 42 keeps six rows in every month, so the dialog height does not jump when the
        // month changes.
        while (calendarDays.size < totalCells) {
            calendarDays.add(
                CalendarDayItem(
                    day = 0,
                    isToday = false,
                    isSelected = false
                )
            )
        }

        // A full refresh, because the whole list has been replaced.
        calendarAdapter.notifyDataSetChanged()
    }

    /**
     * Assigned in setupCalendarGrid, which onViewCreated runs before anything that rebuilds the
     * grid.
     */
    private lateinit var calendarAdapter: CalendarGridAdapter

    private fun setupCalendarGrid() {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // Taps go to the replace flow only if replacement data exists and the tapped date has
        // data. All other taps report the date and close.
        calendarAdapter = CalendarGridAdapter { day, dateString, hasData ->
            selectedDate.set(Calendar.DAY_OF_MONTH, day)
            calendarAdapter.notifyDataSetChanged()
            if (replaceOutfitData != null && hasData) {
                showReplaceOutfitDialog(dateString)
            } else {
                notifyDateSelectedAndDismiss()
            }
        }

        // Seven columns hold Monday to Sunday, matching the startDayOfWeek offset used in
        // updateCalendarGrid.
        binding.rvCalendarGrid.layoutManager = GridLayoutManager(requireContext(), 7)
        binding.rvCalendarGrid.adapter = calendarAdapter

        updateCalendarGrid()
    }

    private fun showReplaceOutfitDialog(dateString: String) {
        // Runs in the fragment's lifecycleScope, so the work stops if this dialog is destroyed
        // first.
        lifecycleScope.launch {
            var scheduleItems: List<ScheduleViewModel.UIScheduleItem>? = viewModel.getScheduleItemsForDate(dateString)
            if (scheduleItems == null) {
                // Falls back to ensureScheduleDataForDate when nothing is cached for the date. If
                // that also yields no item, the launch returns and this dialog stays open.
                scheduleItems = viewModel.ensureScheduleDataForDate(dateString)
            }
            val firstScheduleItem = scheduleItems?.firstOrNull() ?: return@launch

            val replaceImageUrl = replaceOutfitData?.imageUrl ?: ""
            val replaceImageKey = replaceOutfitData?.imageKey ?: ""
            val replaceClothesIds = replaceOutfitData?.clothesIds ?: emptyList()

            // The current outfit comes from the date's first schedule item, and
            // currentOutfitContainsClothes is always false here.
            val replaceDialog = ReplaceOutfitDialogFragment.newInstance(
                date = dateString,
                currentOutfitImageUrl = firstScheduleItem.imageUrl,
                currentOutfitId = firstScheduleItem.id,
                currentOutfitContainsClothes = false,
                replaceOutfitImageUrl = replaceImageUrl,
                replaceOutfitImageKey = replaceImageKey,
                replaceClothesIds = replaceClothesIds
            )

            // On success, the date string goes to the replace listener first, then the timestamp
            // is reported and this dialog closes.
            replaceDialog.onReplaceSuccess = { _ ->
                onReplaceSuccessListener?.invoke(dateString)
                notifyDateSelectedAndDismiss()
            }

            // Closing without replacing still counts as choosing the date: the timestamp is
            // reported and this dialog closes.
            replaceDialog.onDismissWithoutReplace = {
                notifyDateSelectedAndDismiss()
            }

            // Shown through parentFragmentManager, the manager that hosts this dialog as well.
            replaceDialog.show(parentFragmentManager, "ReplaceOutfitDialog")
        }
    }

    private fun setupConfirmButton() {
        // 不再需要确定按钮
    }

    private fun notifyDateSelectedAndDismiss() {
        // Clears the time again, so listeners always receive the local midnight of the chosen day.
        selectedDate.set(Calendar.HOUR_OF_DAY, 0)
        selectedDate.set(Calendar.MINUTE, 0)
        selectedDate.set(Calendar.SECOND, 0)
        selectedDate.set(Calendar.MILLISECOND, 0)

        // The listener is called before dismiss, while the fragment is still attached.
        onDateSelectedListener?.invoke(selectedDate.timeInMillis)
        dismiss()
    }

    /**
     * Listeners are plain fields, not arguments, so a recreated instance has none until the caller
     * sets them again.
     */
    fun setOnDateSelectedListener(listener: (Long) -> Unit) {
        onDateSelectedListener = listener
    }

    fun setOnReplaceSuccessListener(listener: (String) -> Unit) {
        onReplaceSuccessListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be released while the fragment instance
        // lives on.
        _binding = null
    }
}
