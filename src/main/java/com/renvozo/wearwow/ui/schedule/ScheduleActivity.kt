/*
 * Shows a strip of 15 calendar days centred on one target date, with a horizontal pager of
 * outfit-schedule cards, one card per day. setupCalendar rebuilds the shared dateItems list from
 * targetDateTimestamp and asks the ViewModel to load that range. refreshScheduleListFromDateItems
 * turns the ViewModel's per-date getters into card data, so both lists index the same day by the
 * same position. A calendar tap scrolls the cards, and a card scroll that settles moves the
 * calendar selection. To upload a photo, the code stores the pending date, requests permission,
 * opens a picker, runs a matting pipeline, stashes the result in
 * SchedulePendingOutfitImageResultStore and opens the mix-match screen, whose OK result reloads
 * the edited date.
 */
package com.renvozo.wearwow.ui.schedule

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.util.ui.widgets.MTToast
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.BaseActivity
import com.renvozo.wearwow.data.model.HomeFeedItem
import com.renvozo.wearwow.data.model.TryOnSourceType
import com.renvozo.wearwow.data.model.WeatherItem
import com.renvozo.wearwow.data.repository.OutfitDetailRepository
import com.renvozo.wearwow.databinding.ActivityScheduleBinding
import com.renvozo.wearwow.ui.dialog.DeleteConfirmDialogFragment
import com.renvozo.wearwow.ui.dialog.MyWardrobeDialogFragment
import com.renvozo.wearwow.ui.mixmatch.OutfitImageMattingPipelineOutcome
import com.renvozo.wearwow.ui.mixmatch.runOutfitImageMattingPipeline
import com.renvozo.wearwow.ui.outfittryon.OutfitTryOnActivity
import com.renvozo.wearwow.utils.PermissionHelper
import com.renvozo.wearwow.utils.PermissionManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 穿搭日程页面
 */
class ScheduleActivity : BaseActivity<ActivityScheduleBinding>() {

    /**
     * Koin-provided source of per-date schedule, weather and mood data, queried by "yyyy-MM-dd"
     * strings. invalidateDateCache shows that it keeps data per date, which must be dropped before
     * a reload can pick up edits.
     */
    private val viewModel: ScheduleViewModel by viewModel()
    /**
     * Used only as an argument to runOutfitImageMattingPipeline when an uploaded outfit photo is
     * processed.
     */
    private val outfitDetailRepository: OutfitDetailRepository by inject()
    /**
     * Holds 15 entries once setupCalendar has run, with index 7 as the centre date. Both adapters'
     * positions index this list, and the checks for size >= 15 throughout this class mean "the
     * calendar window has been built".
     */
    private val dateItems = mutableListOf<CalendarDateItem>()
    /**
     * Recreated on every setupCalendar call; the click handler and updateSelectedPosition check
     * isInitialized before use.
     */
    private lateinit var calendarAdapter: CalendarAdapter
    /**
     * Created once in setupScheduleList. Code that may run earlier, such as onResume, the refresh
     * helper and setupCalendar, checks isInitialized first.
     */
    private lateinit var scheduleAdapter: ScheduleAdapter
    private var calendarDecorationAdded = false // 标志：日历分隔线是否已添加
    /**
     * The first resume skips the range reload because setupCalendar has already requested the same
     * range.
     */
    private var isFirstResume = true // 标志：是否是首次进入页面的 onResume
    /**
     * Set in onCreate as the baseline, then compared on each onResume to detect a permission
     * change made while the screen was in the background.
     */
    private var lastScheduleLocationGranted = false // 跟踪定位权限状态

    // 选中的日期在 dateItems 中的位置（7 为中心日期）
    private var selectedPosition = 0
    
    // 目标日期时间戳（用于打开指定日期的日历）
    private var targetDateTimestamp: Long = 0L
    
    /**
     * Callers pass an epoch-millisecond value; onCreate treats 0 or a negative value as "today".
     */
    companion object {
        // Intent extra key for passing date timestamp
        const val EXTRA_DATE_TIMESTAMP = "extra_date_timestamp"
    }

    /**
     * Checked before and after each suspension in the upload coroutine, because the activity can
     * finish while the matting pipeline is running.
     */
    private fun isScheduleActivityUiSafe(): Boolean =
        !isFinishing && !isDestroyed

    /**
     * Called from the finally block of onScheduleOutfitImagePicked. It returns early once the
     * activity is finishing and swallows IllegalStateException from the binding access, so that
     * cleanup never throws.
     */
    private fun hideScheduleOutfitLoadingSafe() {
        if (isFinishing || isDestroyed) return
        try {
            binding.layoutScheduleOutfitLoadingOverlay.visibility = View.GONE
        } catch (_: IllegalStateException) {
        }
    }

    /**
     * Reacts to location-permission changes and, on every resume after the first, reloads the full
     * visible window.
     */
    override fun onResume() {
        super.onResume()
        
        // ★★★ 检查定位权限状态是否变化，如果变化则刷新当前日程 ★★★
        val currentLocationGranted = PermissionHelper.isPermissionGranted(this, PermissionHelper.PermissionType.LOCATION)
        // Example: the user revokes location in system settings and comes back. The stored value
        // is true and the current one is false, so weather is disabled and the cards are redrawn
        // from the ViewModel's existing data without a network prefetch.
        if (currentLocationGranted != lastScheduleLocationGranted) {
            lastScheduleLocationGranted = currentLocationGranted
            if (!currentLocationGranted) {
                // 定位权限被取消：关闭天气并刷新当前日程
                viewModel.locationWeatherEnabled = false
                // Both guards are needed because a resume can come before the calendar window or
                // the card adapter exists.
                if (dateItems.size >= 15 && ::scheduleAdapter.isInitialized) {
                    refreshScheduleListFromDateItems()
                }
            } else {
                // 定位权限被授予：允许并预取天气
                viewModel.locationWeatherEnabled = true
                if (dateItems.size >= 15) {
                    // A grant prefetches weather for the whole 15-day window. The completion
                    // callback is sent through runOnUiThread before it touches the adapter.
                    viewModel.prefetchWeatherForVisibleRange(
                        dateItems.first().dateString,
                        dateItems.last().dateString
                    ) {
                        // 预取完成后刷新日程列表
                        runOnUiThread {
                            refreshScheduleListFromDateItems()
                        }
                    }
                }
            }
        }
        
        // 如果不是首次进入，刷新日程数据（保持中心日期不变）
        if (!isFirstResume && dateItems.size >= 15) {
            val startDate = dateItems.first().dateString
            val endDate = dateItems.last().dateString
            // Passes the centre item, not selectedPosition, as the focus date, so a day the user
            // scrolled to is not the one sent as centre.
            val centerDate = dateItems[7].dateString  // 保持中心日期不变
            viewModel.loadScheduleDataForRange(startDate, endDate, centerDate)
        }
        // Cleared only after the checks above, so only later resumes take the reload branch.
        isFirstResume = false
    }

    // 接收搭配页编辑完成后回传的日期，并刷新该日期的日程
    private val scheduleCardMixMatchLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The extra key is a literal string and must match the key the mix-match screen
                // writes into its result Intent. A missing extra means no refresh.
                val editedDate = result.data?.getStringExtra(
                    "com.renvozo.wearwow.mixmatch.EXTRA_SCHEDULE_EDITED_DATE"
                )
                if (editedDate != null) {
                    refreshScheduleImmediatelyAfterMixMatchEdit(editedDate)
                }
            }
        }

    /**
     * The date a photo upload targets. onUploadClothes sets it; it is cleared on picker cancel, on
     * pipeline failure and just before the mix-match launch. Its value is read only after matting
     * finishes, and if it is null then the matting result is discarded.
     */
    private var pendingSchedulePhotoDate: String? = null

    // 中文注释：日程页上传穿搭图前通过权限管理器申请媒体权限。
    private lateinit var scheduleOutfitPermissionManager: PermissionManager

    /**
     * System photo picker used on API 33+. A null Uri means the user backed out, so the pending
     * date is dropped and a later upload starts clean.
     */
    private val scheduleOutfitAlbumPicker: ActivityResultLauncher<PickVisualMediaRequest> =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
            if (uri != null) {
                onScheduleOutfitImagePicked(uri)
            } else {
                pendingSchedulePhotoDate = null
            }
        }

    /**
     * Fallback picker: it uses the single data Uri first, otherwise the first clipData item when
     * the chooser returned several. A cancel leaves both null and clears the pending date.
     */
    private val scheduleOutfitLegacyAlbum: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val uri = result.data?.data
                ?: result.data?.clipData?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.uri
            if (uri != null) {
                onScheduleOutfitImagePicked(uri)
            } else {
                pendingSchedulePhotoDate = null
            }
        }

    /**
     * Drops the edited date's cache, then reloads the whole window with the currently selected day
     * as the focus date. Example: selectedPosition 9 sends dateItems[9] as the focus. Before the
     * window or the card adapter exists, only the edited date is loaded.
     */
    private fun refreshScheduleImmediatelyAfterMixMatchEdit(editedDate: String) {
        viewModel.invalidateDateCache(editedDate)
        if (dateItems.size >= 15 && ::scheduleAdapter.isInitialized) {
            val startDate = dateItems.first().dateString
            val endDate = dateItems.last().dateString
            // Clamps into 0..lastIndex; with 15 items, an out-of-range 20 becomes 14.
            // coerceAtLeast(0) keeps the upper bound valid for an empty list.
            val idx = selectedPosition.coerceIn(0, (dateItems.lastIndex).coerceAtLeast(0))
            val dayUnderSelection = dateItems[idx].dateString
            viewModel.loadScheduleDataForRange(startDate, endDate, dayUnderSelection)
        } else {
            viewModel.loadScheduleDataForDate(editedDate)
        }
    }

    /**
     * 中文注释：对选中的图片执行扒图，成功后带着待处理结果打开搭配页。
     */
    private fun onScheduleOutfitImagePicked(contentUri: Uri) {
        // Runs in lifecycleScope, so destroying the activity cancels the pipeline. The finally
        // block still hides the overlay.
        lifecycleScope.launch {
            if (!isScheduleActivityUiSafe()) return@launch
            try {
                // The visible overlay also works as a busy flag: onUploadClothes and
                // launchScheduleOutfitPhotoPicker ignore taps while it is shown.
                binding.layoutScheduleOutfitLoadingOverlay.visibility = View.VISIBLE
            } catch (_: IllegalStateException) {
                return@launch
            }
            try {
                val result = runOutfitImageMattingPipeline(
                    applicationContext,
                    contentUri,
                    outfitDetailRepository
                )
                // Re-checked because the pipeline suspends, and the activity may have finished
                // while it ran.
                if (!isScheduleActivityUiSafe()) return@launch
                when (result) {
                    is OutfitImageMattingPipelineOutcome.Success -> {
                        // The target date is read after matting, not captured at launch. A blank
                        // or missing date clears the result store and ends the flow without
                        // navigating.
                        val dateOnly = pendingSchedulePhotoDate?.trim()?.takeIf { it.isNotEmpty() }
                        if (dateOnly == null) {
                            SchedulePendingOutfitImageResultStore.clear()
                            return@launch
                        }
                        // The Intent built below carries only the date; the matting image URL and
                        // the wear-image key travel through this store.
                        SchedulePendingOutfitImageResultStore.put(
                            SchedulePendingOutfitImageResultStore.PendingOutfitMatting(
                                result.mattingImageUrl,
                                result.wearImageKey
                            )
                        )
                        // If the activity went away between put and launch, the stored result is
                        // cleared so that a stale entry does not stay behind.
                        if (!isScheduleActivityUiSafe()) {
                            SchedulePendingOutfitImageResultStore.clear()
                            return@launch
                        }
                        pendingSchedulePhotoDate = null
                        scheduleCardMixMatchLauncher.launch(
                            ScheduleMixMatchEntry.createIntentFromScheduleOutfitPhoto(
                                this@ScheduleActivity,
                                dateOnly
                            )
                        )
                    }
                    is OutfitImageMattingPipelineOutcome.Failure -> {
                        pendingSchedulePhotoDate = null
                        // A server-provided message text takes priority; otherwise the string
                        // resource id from the failure is resolved.
                        val text = result.messageText ?: getString(result.messageRes)
                        MTToast.show(text)
                    }
                }
            } finally {
                // Runs after success, failure, early returns and coroutine cancellation, so the
                // overlay (the busy flag) is always lowered.
                hideScheduleOutfitLoadingSafe()
            }
        }
    }

    override fun createBinding(inflater: LayoutInflater): ActivityScheduleBinding {
        return ActivityScheduleBinding.inflate(inflater)
    }

    /**
     * Normalises the incoming timestamp to local midnight. Zero means no extra and gives today, a
     * positive value gives that day, and a negative value gives today with a warning. Example: a
     * value at 15:30 on some day becomes that same day at 00:00:00.000.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 从 Intent 中获取日期时间戳
        val timestamp = intent.getLongExtra(EXTRA_DATE_TIMESTAMP, 0L)
        // 调试：输出原始接收的时间戳
        android.util.Log.d("ScheduleActivity", "原始接收的时间戳: $timestamp")
        
        if (timestamp == 0L) {
            // 如果timestamp为0，说明没有传递时间戳，使用当前日期
            val defaultCalendar = Calendar.getInstance()
            defaultCalendar.set(Calendar.HOUR_OF_DAY, 0)
            defaultCalendar.set(Calendar.MINUTE, 0)
            defaultCalendar.set(Calendar.SECOND, 0)
            defaultCalendar.set(Calendar.MILLISECOND, 0)
            targetDateTimestamp = defaultCalendar.timeInMillis
            android.util.Log.d("ScheduleActivity", "未传递时间戳，使用当前日期: $targetDateTimestamp")
        } else if (timestamp > 0) {
            // 确保时间戳是有效的（大于0）
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = timestamp
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            
            // 使用传递过来的时间戳
            targetDateTimestamp = calendar.timeInMillis
        } else {
            // 时间戳为负数，说明无效，使用当前日期
            val defaultCalendar = Calendar.getInstance()
            defaultCalendar.set(Calendar.HOUR_OF_DAY, 0)
            defaultCalendar.set(Calendar.MINUTE, 0)
            defaultCalendar.set(Calendar.SECOND, 0)
            defaultCalendar.set(Calendar.MILLISECOND, 0)
            targetDateTimestamp = defaultCalendar.timeInMillis
            android.util.Log.w("ScheduleActivity", "接收的时间戳无效 ($timestamp)，使用当前日期")
        }
        
        // 调试：输出最终使用的时间戳和对应的日期时间
        val finalCalendar = Calendar.getInstance()
        finalCalendar.timeInMillis = targetDateTimestamp
        val datetimeFormat = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
        val dateFormat = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault())
        android.util.Log.d("ScheduleActivity", "最终使用的时间戳: $targetDateTimestamp")
        // Records the permission baseline so the first onResume sees no change and does not
        // prefetch. It also sets the ViewModel's weather flag to match.
        lastScheduleLocationGranted = PermissionHelper.isPermissionGranted(this, PermissionHelper.PermissionType.LOCATION)
        viewModel.locationWeatherEnabled = lastScheduleLocationGranted
        android.util.Log.d("ScheduleActivity", "最终使用的日期时间: ${datetimeFormat.format(finalCalendar.time)}")
        android.util.Log.d("ScheduleActivity", "最终使用的日期: ${dateFormat.format(finalCalendar.time)}")
        android.util.Log.d("ScheduleActivity", "年: ${finalCalendar.get(Calendar.YEAR)}, 月: ${finalCalendar.get(Calendar.MONTH) + 1}, 日: ${finalCalendar.get(Calendar.DAY_OF_MONTH)}")
    }

    /**
     * The order matters. The permission manager is ready before any upload tap, and setupCalendar
     * fills dateItems before setupScheduleList so the card list's first refresh has 15 days. State
     * observation starts last.
     */
    override fun initView() {
        // 中文注释：先初始化权限管理器，供上传穿搭图入口申请权限。
        val permissionManager = PermissionManager.create(this)
        // prepare receives a lambda that registers the permission launcher through
        // PermissionHelper; the manager is kept for later requestPermission calls.
        permissionManager.prepare { PermissionHelper.registerPermissionLauncher(this, it) }
        scheduleOutfitPermissionManager = permissionManager
        // 统计：日程页展示
        com.renvozo.wearwow.utils.MainReporter.trackPageStart("3")
        
        // 设置状态栏白色背景，深色文字
        setupStatusBarLight()
        
        // 设置顶部标题栏
        setupTitleHeader()
        
        // 初始化日历
        setupCalendar()
        
        // 初始化穿搭日程卡片
        setupScheduleList()
        
        // 观察数据状态
        observeState()
    }
    
    /**
     * Draws edge to edge with a white status bar and dark icons. The root view's top padding
     * follows the status-bar inset, so the header, calendar and cards all sit below it.
     */
    private fun setupStatusBarLight() {
        // 中文注释：日程页沉浸式，整体内容（标题+日历+穿搭卡）统一避让系统状态栏；本页使用浅底，所以保持深色状态栏文字。
        androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, false)

        window.statusBarColor = getColor(R.color.white)

        // API 30+ uses the platform WindowInsetsController; older versions use the compat
        // controller for the same light-status-bar look.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        }

        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val statusBarInsets = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.statusBars())
            // Only the top padding is applied; left, right and bottom are reset to 0 on every
            // insets dispatch.
            view.setPadding(0, statusBarInsets.top, 0, 0)
            insets
        }
        // Forces an insets pass so the listener runs even if insets were already dispatched before
        // it was attached.
        binding.root.requestApplyInsets()
    }
    
    private fun setupTitleHeader() {
        // 使用通用标题栏组件
        binding.titleHeader.setTitle(R.string.dressing_schedule)
        binding.titleHeader.setOnBackClickListener { finish() }
        
        // 创建日历图标按钮
        val calendarButton = ImageButton(this).apply {
            layoutParams = android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = android.view.Gravity.END or android.view.Gravity.CENTER_VERTICAL
            }
            setImageResource(R.drawable.ic_schedule_calendar)
            background = null
            contentDescription = getString(R.string.select_date)
            // setPadding takes raw pixels, so this is 16px on every density, not 16dp.
            setPadding(16, 16, 16, 16)
            setOnClickListener {
                showCalendarDialog()
            }
        }
        binding.titleHeader.setRightView(calendarButton)
    }
    
    /**
     * 显示日历Dialog
     */
    private fun showCalendarDialog() {
        // The dialog gets the current target day and the set of dates that have data.
        val datesWithData = viewModel.getDatesWithData()
        val calendarDialog = com.renvozo.wearwow.ui.schedule.CalendarDialogFragment.newInstance(targetDateTimestamp, datesWithData)
        // A picked date is normalised to midnight and the whole 15-day window is rebuilt around
        // it. setupCalendar also reloads the range.
        calendarDialog.setOnDateSelectedListener { selectedTimestamp ->
            // 更新目标日期，并重新设置日历以切换月份
            targetDateTimestamp = selectedTimestamp
            // 确保时间为 00:00:00.000
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = selectedTimestamp
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            targetDateTimestamp = calendar.timeInMillis
            setupCalendar()
        }
        // After a replacement made from the dialog, that date's cache is dropped and the date is
        // reloaded. The window is then re-centred on it; an unparsable string keeps the previous
        // target.
        calendarDialog.setOnReplaceSuccessListener { date ->
            // 清除该日期缓存并重新加载
            viewModel.invalidateDateCache(date)
            viewModel.loadScheduleDataForDate(date)
            // 更新日历到该日期并选中
            try {
                // The pattern has no time fields, so the parsed value is local midnight of that
                // date.
                val parsedDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date)
                targetDateTimestamp = parsedDate?.time ?: targetDateTimestamp
            } catch (_: Exception) {}
            setupCalendar()
        }
        calendarDialog.show(supportFragmentManager, "CalendarDialog")
    }
    
    /**
     * 设置日历 - 单行显示15天（前后各7天）
     */
    private fun setupCalendar() {
        // 使用系统当前语言环境创建 SimpleDateFormat
        val systemLocale = resources.configuration.locales.get(0)
        // The month label pattern comes from resources and uses the system locale. The key format
        // below is pinned to Locale.US so date keys stay "yyyy-MM-dd" with ASCII digits and match
        // the ViewModel's keys.
        val monthFormat = SimpleDateFormat(getString(R.string.schedule_month_format), systemLocale)
        // 使用 yyyy-MM-dd 格式，与 ViewModel 保持一致
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        dateItems.clear()
        
        // 从 targetDateTimestamp 获取目标日期（中心日期）
        android.util.Log.d("ScheduleActivity", "setupCalendar - 进入时的 targetDateTimestamp: $targetDateTimestamp")
        val baseCalendar = Calendar.getInstance()
        baseCalendar.timeInMillis = targetDateTimestamp
        android.util.Log.d("ScheduleActivity", "setupCalendar - 设置 timeInMillis 后的日期: ${dateFormat.format(baseCalendar.time)}")
        baseCalendar.set(Calendar.HOUR_OF_DAY, 0)
        baseCalendar.set(Calendar.MINUTE, 0)
        baseCalendar.set(Calendar.SECOND, 0)
        baseCalendar.set(Calendar.MILLISECOND, 0)
        
        // 获取目标日期（中心日期）的日期字符串
        val targetDateString = dateFormat.format(baseCalendar.time)
        val baseTimestamp = baseCalendar.timeInMillis
        
        android.util.Log.d("ScheduleActivity", "setupCalendar - 基准日期（中心日期）: $targetDateString")
        android.util.Log.d("ScheduleActivity", "setupCalendar - 基准日期时间戳: $baseTimestamp")
        android.util.Log.d("ScheduleActivity", "setupCalendar - 基准日期年: ${baseCalendar.get(Calendar.YEAR)}, 月: ${baseCalendar.get(Calendar.MONTH) + 1}, 日: ${baseCalendar.get(Calendar.DAY_OF_MONTH)}")
        
        // 验证转换是否正确（如果时间戳或日期无效，重置为当前日期）
        if (baseTimestamp <= 0 || baseCalendar.get(Calendar.YEAR) < 2000) {
            android.util.Log.e("ScheduleActivity", "错误：基准日期时间戳无效: $baseTimestamp, 日期: $targetDateString")
            // 尝试重新设置为当前日期
            val fallbackCalendar = Calendar.getInstance()
            fallbackCalendar.set(Calendar.HOUR_OF_DAY, 0)
            fallbackCalendar.set(Calendar.MINUTE, 0)
            fallbackCalendar.set(Calendar.SECOND, 0)
            fallbackCalendar.set(Calendar.MILLISECOND, 0)
            baseCalendar.timeInMillis = fallbackCalendar.timeInMillis
            android.util.Log.d("ScheduleActivity", "已重置为当前日期: ${dateFormat.format(baseCalendar.time)}")
        }
        
        // 生成前后各7天的日期项
        for (i in -7..7) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = baseCalendar.timeInMillis
            // 使用 Calendar.add 增减天数，正确处理月份边界
            calendar.add(Calendar.DAY_OF_MONTH, i)
            val date = calendar.get(Calendar.DAY_OF_MONTH)
            val month = calendar.get(Calendar.MONTH)
            val week = getWeekdayString(calendar.get(Calendar.DAY_OF_WEEK))
            // 使用从 Calendar 实际日期生成的 dateString
            val addedDateString = dateFormat.format(calendar.time)
            
            android.util.Log.d("ScheduleActivity", "索引 $i (偏移 $i 天): $addedDateString, 日: $date, 月: ${month + 1}")
            
            // Only the first item and each 1st-of-month item carry a month label; all other items
            // have null.
            val isFirstOfMonth = date == 1
            
            dateItems.add(
                CalendarDateItem(
                    date = date,
                    week = week,
                    month = if (isFirstOfMonth || i == -7) {
                        monthFormat.format(calendar.time)
                    } else {
                        null
                    },
                    isSelected = i == 0, // 中间位置（索引7，即偏移量为0）：当前传入的日期
                    timestamp = calendar.timeInMillis,
                    dateString = addedDateString
                )
            )
        }
        
        // 第一个和最后一个日期（目标日期前后各7天）
        val firstDate = dateItems.first().dateString
        val lastDate = dateItems.last().dateString
        val middleDate = dateItems[7].dateString
        android.util.Log.d("ScheduleActivity", "开始日期（向前7天）: $firstDate")
        android.util.Log.d("ScheduleActivity", "中心日期（传入日期）: $middleDate")
        android.util.Log.d("ScheduleActivity", "结束日期（向后7天）: $lastDate")
        android.util.Log.d("ScheduleActivity", "日期范围: $firstDate 到 $lastDate")
        
        // 选中中心位置（索引7）
        selectedPosition = 7
        // Realigns the target with the centre item, which equals the fallback date when the guard
        // above fired.
        targetDateTimestamp = dateItems[7].timestamp
        
        // A tap updates the selection and reports analytics with the first raw item's id, or ""
        // when the day has none. It then loads that date and centres both the calendar and the
        // card pager on it.
        calendarAdapter = CalendarAdapter(dateItems) { position ->
            // 更新选中位置
            updateSelectedPosition(position)
            
            // 统计：日历切换日期
            val clickedItem = dateItems[position]
            val scheduleRaw = viewModel.getScheduleRawItemsForDate(clickedItem.dateString)
            val itemId: String = scheduleRaw?.firstOrNull()?.id?.toString() ?: ""
            com.renvozo.wearwow.utils.MainReporter.trackOotdDateClick(
                clickedItem.dateString,
                itemId
            )
            // 加载该日期的日程数据
            viewModel.loadScheduleDataForDate(clickedItem.dateString)

            // 滚动日历到中心
            val layoutManager = binding.rvCalendar.layoutManager as? LinearLayoutManager
            // The offset puts the item's left edge at (width − 48dp) / 2, which centres a 48dp
            // item. Example: width 1080px at density 3 gives (1080 − 144) / 2 = 468.
            layoutManager?.scrollToPositionWithOffset(position, (binding.rvCalendar.width - dpToPx(48)) / 2)

            // 同时滚动穿搭卡：选中哪一天，穿搭卡就移到中间（使用居中滚动）
            binding.rvSchedule.post { scrollScheduleToPositionCentered(position) }
        }
        
        binding.rvCalendar.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvCalendar.adapter = calendarAdapter
        
        // 添加分隔线（已添加则不再重复添加，避免出现多条灰线）
        if (!calendarDecorationAdded) {
            binding.rvCalendar.addItemDecoration(
                CalendarItemDecoration(dpToPx(16))
            )
            calendarDecorationAdded = true
        }
        
        // 将日历适配器的选中位置设为中间项
        calendarAdapter.updateSelectedPosition(7)
        
        // 穿搭卡片已初始化时，先用现有数据刷新列表并居中选中项
        if (::scheduleAdapter.isInitialized) {
            refreshScheduleListFromDateItems()
            binding.rvSchedule.post { scrollScheduleToPositionCentered(selectedPosition) }
        }
        
        // 滚动到中间位置（选中位置），使用居中偏移
        binding.rvCalendar.post {
            if (7 < dateItems.size) {
                (binding.rvCalendar.layoutManager as? LinearLayoutManager)
                    ?.scrollToPositionWithOffset(7, (binding.rvCalendar.width - dpToPx(48)) / 2)
            }
        }
        
        // 加载日期范围内的日程数据
        viewModel.loadScheduleDataForRange(firstDate, lastDate, middleDate)
    }

    /** 用 dateItems 与 ViewModel 当前数据刷新穿搭卡片列表。 */
    fun refreshScheduleListFromDateItems() {
        if (dateItems.size >= 15 && ::scheduleAdapter.isInitialized) {
            val scheduleList = dateItems.map { dateItem ->
                ScheduleDayItem(
                    dateItem = dateItem,
                    scheduleItems = viewModel.getScheduleItemsForDate(dateItem.dateString),
                    weatherForDate = viewModel.getWeatherForDate(dateItem.dateString),
                    weatherImageUrl = viewModel.getWeatherImageUrlForDate(dateItem.dateString),
                    scheduleRawItems = viewModel.getScheduleRawItemsForDate(dateItem.dateString),
                    weatherForAnalytics = viewModel.getWeatherItemForAnalytics(dateItem.dateString)
                )
            }
            scheduleAdapter.updateDayItems(scheduleList)
        }
    }
    
    /**
     * 更新选中位置，同时更新 targetDateTimestamp
     */
    private fun updateSelectedPosition(position: Int) {
        // Positions outside dateItems are ignored, so neither the selection nor the target date
        // changes.
        if (position >= 0 && position < dateItems.size) {
            selectedPosition = position
            // 更新 targetDateTimestamp 为当前选中日期的时间戳
            targetDateTimestamp = dateItems[position].timestamp
            if (::calendarAdapter.isInitialized) {
                calendarAdapter.updateSelectedPosition(position)
            }
        }
    }
    
    /**
     * 设置穿搭日程卡片
     */
    private fun setupScheduleList() {
        // Each card is the screen width minus 54dp; together with the 27dp side padding and
        // clipToPadding off, neighbouring cards show at the edges. Example: 1080px at density 3
        // gives 1080 − 162 = 918px.
        val screenWidth = resources.displayMetrics.widthPixels
        // 卡片宽度 = 屏幕宽度减去左右各 27dp
        val itemWidth = screenWidth - dpToPx(27) * 2
        
        // 先以空列表创建适配器，数据由 refreshScheduleListFromDateItems 填充
        scheduleAdapter = ScheduleAdapter(
            emptyList(),
            itemWidth,
            // 添加穿搭
            { position ->
                if (position >= 0 && position < dateItems.size) {
                    onAddOutfitForDate(dateItems[position])
                }
            },
            // 上传穿搭图
            { position ->
                if (position >= 0 && position < dateItems.size) {
                    onUploadClothes(dateItems[position])
                }
            },
            // 删除日程
            { _, date ->
                ScheduleDeleteDialogFragment.show(supportFragmentManager) {
                    onScheduleDeleteRequested(date)
                }
            },
            // 分享
            { coverView, clothesId ->
                com.renvozo.wearwow.utils.MainReporter.trackShareClick(clothesId, "3", "日程页卡片")
                performScheduleShare(coverView)
            },
            // 试穿
            { _, modelImageUrl ->
                if (!modelImageUrl.isNullOrBlank()) {
                    OutfitTryOnActivity.showFromScheduleWithFullData(
                        this@ScheduleActivity,
                        modelImageUrl,
                        TryOnSourceType.SCHEDULE
                    )
                }
            },
            // 添加心情
            { date, initialMood, onResult ->
                // 打开心情选择页面
                ScheduleMoodDialogFragment.show(supportFragmentManager, initialMood.orEmpty()) { newMood ->
                    viewModel.addMood(
                        date,
                        newMood,
                        {
                            refreshScheduleListFromDateItems()
                            // 通知 Adapter 更新页面
                            onResult(newMood)
                        },
                        { msg ->
                            // 显示错误提示
                            android.widget.Toast.makeText(this@ScheduleActivity, msg, android.widget.Toast.LENGTH_SHORT).show()
                        }
                    )
                }
            },
            // 打开搭配编辑
            { dateString, item ->
                scheduleCardMixMatchLauncher.launch(
                    ScheduleMixMatchEntry.createIntentFromScheduleCard(
                        this@ScheduleActivity,
                        dateString,
                        item
                    )
                )
            }
        )
        binding.rvSchedule.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        
        // 关闭 clipToPadding 并设置左右 padding，让相邻卡片在两侧露出
        binding.rvSchedule.clipToPadding = false
        
        val sidePadding = dpToPx(27)
        binding.rvSchedule.setPadding(sidePadding, 0, sidePadding, 0)
        
        binding.rvSchedule.adapter = scheduleAdapter
        
        // 使用 CenterPagerSnapHelper 让卡片滚动后吸附居中
        val snapHelper = CenterPagerSnapHelper()
        snapHelper.attachToRecyclerView(binding.rvSchedule)
        
        // 卡片之间留出间距
        binding.rvSchedule.addItemDecoration(
            ScheduleItemDecoration(dpToPx(12))
        )
        
        // 添加滚动监听，当穿搭卡滚动停止时，同步更新日历选中位置
        binding.rvSchedule.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // When scrolling stops, the code picks the visible card whose centre is nearest the
            // RecyclerView's centre. Example: width 1080 gives centreX 540; a card at left 81 and
            // width 918 has centre 540, distance 0, and wins.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // 滚动停止后，查找中间位置的卡片并更新日历
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                    if (layoutManager != null) {
                        // 获取 RecyclerView 的中心位置
                        val centerX = recyclerView.width / 2
                        
                        // 获取可见卡片的范围
                        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                        
                        // Stays 0 if no visible view is found; the check below then decides
                        // whether 0 is applied.
                        var centerPosition = 0
                        var minDistance = Int.MAX_VALUE
                        
                        // 遍历可见卡片，找到中心最接近 RecyclerView 中心的卡片
                        for (i in firstVisibleItem..lastVisibleItem) {
                            // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (−1)
                            // when nothing is laid out, so negative positions are skipped.
                            if (i < 0) continue
                            val view = layoutManager.findViewByPosition(i) ?: continue
                            
                            // 以 left + width / 2 作为卡片中心
                            val cardCenterX = view.left + view.width / 2
                            
                            // 计算卡片中心与 RecyclerView 中心的距离
                            val distance = Math.abs(cardCenterX - centerX)
                            
                            // 找到距离中心最近的卡片
                            if (distance < minDistance) {
                                minDistance = distance
                                centerPosition = i
                            }
                        }
                        
                        // 与当前选中位置不同时，更新日历选中位置
                        if (centerPosition != selectedPosition && centerPosition >= 0 && centerPosition < dateItems.size) {
                            // 更新选中位置和日历
                            updateSelectedPosition(centerPosition)
                            
                            // 滚动日历到中心
                            val calendarLayoutManager = binding.rvCalendar.layoutManager as? LinearLayoutManager
                            calendarLayoutManager?.scrollToPositionWithOffset(centerPosition, (binding.rvCalendar.width - dpToPx(48)) / 2)
                        }
                    }
                }
            }
        })
        
        // 初始加载数据
        refreshScheduleListFromDateItems()

        // 初始将中间项（索引7）居中
        binding.rvSchedule.post { scrollScheduleToPositionCentered(7) }
    }
    
    /**
     * 将穿搭日程卡片滚动到指定位置并居中
     */
    private fun scrollScheduleToPositionCentered(position: Int) {
        val layoutManager = binding.rvSchedule.layoutManager as? LinearLayoutManager ?: return
        
        // 先滚动到该位置
        layoutManager.scrollToPositionWithOffset(position, 0)
        
        // 然后等待布局完成后，微调滚动确保居中
        binding.rvSchedule.post {
            // A null view (item not laid out) skips the adjustment and leaves the coarse position.
            val targetView = layoutManager.findViewByPosition(position)
            if (targetView != null) {
                val recyclerViewWidth = binding.rvSchedule.width
                val targetCenterX = targetView.left + targetView.width / 2
                val containerCenterX = recyclerViewWidth / 2
                val offset = targetCenterX - containerCenterX
                
                // 微调滚动到真正居中
                binding.rvSchedule.scrollBy(offset, 0)
            }
        }
    }
    
    /**
     * 观察数据状态
     */
    private fun observeState() {
        // Collection runs in lifecycleScope, so it lasts until the activity is destroyed,
        // including while the screen is stopped.
        lifecycleScope.launch {
            viewModel.scheduleState.collect(
                ScheduleStateCollector(this@ScheduleActivity)
            )
        }
    }
    
    /**
     * 为指定日期添加穿搭：从我的衣橱打开弹窗，选择套装后跳转到搭配页面
     */
    private fun onAddOutfitForDate(dateItem: CalendarDateItem) {
        // Items picked in the wardrobe dialog go with this day's date into the mix-match screen;
        // its OK result refreshes that date.
        MyWardrobeDialogFragment.show(supportFragmentManager, { selectedItems ->
            scheduleCardMixMatchLauncher.launch(
                ScheduleMixMatchEntry.createIntentFromWardrobePick(
                    this@ScheduleActivity,
                    dateItem.dateString,
                    selectedItems
                )
            )
        })
    }
    
    /**
     * 为指定日期上传穿搭图
     */
    private fun onUploadClothes(dateItem: CalendarDateItem) {
        // 加载中时不响应，避免覆盖正在处理的日期
        if (binding.layoutScheduleOutfitLoadingOverlay.visibility == View.VISIBLE) return
        // 先写入日期，再发起权限申请和拉起图库
        pendingSchedulePhotoDate = dateItem.dateString.trim().takeIf { it.isNotEmpty() }
        // The date is stored before the permission request, so the picker callback can find it
        // later.
        launchScheduleOutfitPhotoPicker()
    }

    /**
     * 中文注释：在拉起图库前申请图片读取权限；加载中时不响应。
     */
    private fun launchScheduleOutfitPhotoPicker() {
        // Checked again so a direct call also cannot start a second upload while the overlay
        // shows.
        if (binding.layoutScheduleOutfitLoadingOverlay.visibility == View.VISIBLE) return
        // API 33+ requests MEDIA_IMAGES and older versions request STORAGE. The album picker is
        // passed as the request's callback.
        val permissionType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionHelper.PermissionType.MEDIA_IMAGES
        } else {
            PermissionHelper.PermissionType.STORAGE
        }
        scheduleOutfitPermissionManager.requestPermission(
            permissionType,
            PermissionManager.albumRationale(this)
        ) { launchScheduleOutfitAlbumPicker() }
    }

    private fun launchScheduleOutfitAlbumPicker() {
        // On API 33+ the system photo picker is tried, and any exception falls back to the
        // GET_CONTENT chooser; older versions always use the chooser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                val request = PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                    .build()
                scheduleOutfitAlbumPicker.launch(request)
            } catch (e: Exception) {
                launchScheduleOutfitLegacyAlbumPicker()
            }
        } else {
            launchScheduleOutfitLegacyAlbumPicker()
        }
    }

    private fun launchScheduleOutfitLegacyAlbumPicker() {
        // Asks for openable image content; the chooser has no title.
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        scheduleOutfitLegacyAlbum.launch(Intent.createChooser(intent, null))
    }
    
    /**
     * 获取星期字符串
     */
    private fun getWeekdayString(dayOfWeek: Int): String {
        // Maps Calendar.DAY_OF_WEEK constants to localised short names; any other value falls back
        // to the Monday string.
        return when (dayOfWeek) {
            Calendar.SUNDAY -> getString(R.string.schedule_week_sun)
            Calendar.MONDAY -> getString(R.string.schedule_week_mon)
            Calendar.TUESDAY -> getString(R.string.schedule_week_tue)
            Calendar.WEDNESDAY -> getString(R.string.schedule_week_wed)
            Calendar.THURSDAY -> getString(R.string.schedule_week_thu)
            Calendar.FRIDAY -> getString(R.string.schedule_week_fri)
            Calendar.SATURDAY -> getString(R.string.schedule_week_sat)
            else -> getString(R.string.schedule_week_mon)
        }
    }
    
    /**
     * A cover view with zero width or height has not been laid out, so a toast is shown instead.
     * Otherwise the measured size goes to the three-argument performScheduleShare in a coroutine.
     */
    private fun performScheduleShare(coverView: View) {
        val w = coverView.width
        val h = coverView.height
        if (w <= 0 || h <= 0) {
            android.widget.Toast.makeText(
                this,
                getString(R.string.tryon_download_no_result),
                android.widget.Toast.LENGTH_SHORT
            ).show()
            return
        }
        lifecycleScope.launch {
            performScheduleShare(w, h, coverView)
        }
    }

    /**
     * After confirmation the ViewModel deletes the date's schedule. Success redraws the cards and
     * shows a "deleted" toast; failure shows the returned message.
     */
    private fun onScheduleDeleteRequested(date: String) {
        DeleteConfirmDialogFragment.show(
            fragmentManager = supportFragmentManager,
            title = getString(R.string.schedule_delete_confirm),
            message = getString(R.string.schedule_delete_desc),
            onConfirm = {
                viewModel.deleteSchedule(
                    date,
                    {
                        refreshScheduleListFromDateItems()
                        android.widget.Toast.makeText(
                            this,
                            getString(R.string.deleted),
                            android.widget.Toast.LENGTH_SHORT
                        ).show()
                    },
                    { msg ->
                        android.widget.Toast.makeText(
                            this,
                            msg,
                            android.widget.Toast.LENGTH_SHORT
                        ).show()
                    }
                )
            }
        )
    }

    /**
     * Converts dp to pixels with the display density, rounding half up. Example: 27dp at density
     * 2.75 gives 74.25 + 0.5 = 74.75, which truncates to 74.
     */
    private fun dpToPx(dp: Int): Int {
        val scale = resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    /**
     * One calendar cell: date is the day of the month, month is a label only on label cells,
     * timestamp is local midnight and dateString is the key used for all ViewModel lookups.
     */
    data class CalendarDateItem(
        val date: Int,
        val week: String,
        val month: String? = null,
        val isSelected: Boolean = false,
        val timestamp: Long = 0L, // 日期时间戳，用于跳转到完整日历
        val dateString: String = "" // 日期字符串 "yyyy-MM-dd"，用于匹配已保存的日程
    )
    
    /**
     * 穿搭日程卡片数据项
     * @param weatherForDate 该日期的天气文案，无天气时为空
     * @param weatherImageUrl 该日期的天气图标地址，无则 null
     * @param scheduleRawItems 原始日程项列表，无则 null
     */
    data class ScheduleDayItem(
        val dateItem: CalendarDateItem,
        val scheduleItems: List<ScheduleViewModel.UIScheduleItem>?,
        val weatherForDate: String = "",
        val weatherImageUrl: String? = null,
        val scheduleRawItems: List<HomeFeedItem>? = null,
        /** 天气埋点字段，无则 null */
        val weatherForAnalytics: WeatherItem? = null
    )
    
}
