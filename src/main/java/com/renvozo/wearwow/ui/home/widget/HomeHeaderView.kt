/*
 * Home header that shows today's date, a schedule thumbnail and a weather or location area. The
 * date is written once, at construction. After that, the host pushes state through setters.
 * setTodayScheduleThumbnail chooses between a suit-pin card, a Glide-loaded image and a fallback
 * icon. Weather text, the weather icon and the location-versus-weather mode are each set
 * separately. Click listeners go to the calendar entry and weather containers.
 */
package com.renvozo.wearwow.ui.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.bumptech.glide.Glide
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.HomeFeedItem
import com.renvozo.wearwow.data.model.toPersonalWardrobeItemForSchedulePin
import com.renvozo.wearwow.databinding.ViewHomeHeaderBinding
import com.renvozo.wearwow.ui.home.suitpin.SuitPinCardView
import com.renvozo.wearwow.utils.Constants

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 首页头部布局。
 * 显示当前日期和天气信息。
 */
class HomeHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewHomeHeaderBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // This is the only place the date text is written, so it is not refreshed while the view
        // stays alive.
        updateDate()
    }

    /** 更新日期显示 */
    private fun updateDate() {
        val calendar = Calendar.getInstance()
        // The pattern comes from a string resource and the locale is the first one in the current
        // configuration.
        val dateFormat = SimpleDateFormat(context.getString(R.string.home_date_format), context.resources.configuration.locales[0])
        val dateString = dateFormat.format(calendar.time)
        binding.tvDate.text = dateString
    }

    /** 获取当天零点的时间戳 */
    fun getCurrentDateTimestamp(): Long {
        // Gives local midnight in the default time zone; for example, 15:42:10.123 becomes
        // 00:00:00.000 of the same day.
        val calendar = Calendar.getInstance()
        // 设置为当天的00:00:00
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    /**
     * 设置日程首图：可拼图时显示拼图，有展示图时加载展示图，无图用 ic_calendar_add。
     */
    fun setTodayScheduleThumbnail(outfit: HomeFeedItem?) {
        // With no outfit, the pin card is hidden and the add icon is shown.
        if (outfit == null) {
            binding.suitPinCalendar.visibility = View.GONE
            binding.ivCalendar.visibility = View.VISIBLE
            binding.ivCalendar.setImageResource(R.drawable.ic_calendar_add)
            return
        }
        if (outfit.shouldUseScheduleSuitPin()) {
            binding.ivCalendar.visibility = View.GONE
            binding.suitPinCalendar.visibility = View.VISIBLE
            // Cancels any pending Glide load into the hidden image view, so an earlier request
            // cannot fill it later.
            Glide.with(context).clear(binding.ivCalendar)
            binding.suitPinCalendar.updateWith(outfit.toPersonalWardrobeItemForSchedulePin())
            return
        }
        binding.suitPinCalendar.visibility = View.GONE
        binding.ivCalendar.visibility = View.VISIBLE
        val url = outfit.scheduleListDisplayImageUrl()
        if (url.isNotEmpty()) {
            // Drops the previous image or icon so it is not shown while the new load runs.
            binding.ivCalendar.setImageDrawable(null)
            Glide.with(context).load(Constants.ensureImageUrl(url)).fitCenter().into(binding.ivCalendar)
        } else {
            // An empty display URL falls back to the same add icon used for a null outfit.
            binding.ivCalendar.setImageResource(R.drawable.ic_calendar_add)
        }
    }

    /** 记录 OOTD 点击进日历 */
    fun setOnRecordOotdClickListener(listener: View.OnClickListener) {
        binding.llCalendarEntry.setOnClickListener(listener)
    }

    /** 天气区域点击 */
    fun setOnWeatherClickListener(listener: View.OnClickListener) {
        binding.llWeather.setOnClickListener(listener)
    }

    /** 更新天气文案（温度、地点） */
    fun updateWeather(temperature: String, location: String) {
        binding.tvTemperature.text = temperature
        binding.tvLocation.text = location
    }

    /** 当前是否显示为“天气”态（有天气图标而非 location） */
    fun isWeatherVisible(): Boolean = binding.ivWeather.visibility == View.VISIBLE

    /** 定位 / 天气切换：隐藏 location 显示 weather+温度地点，或反之 */
    fun setWeatherVisible(visible: Boolean) {
        // The two branches show exactly opposite sets of views. llWeather is made visible in both
        // branches.
        if (visible) {
            binding.ivLocation.visibility = View.GONE
            binding.ivWeather.visibility = View.VISIBLE
            binding.tvTemperature.visibility = View.VISIBLE
            binding.tvLocation.visibility = View.VISIBLE
        } else {
            binding.ivLocation.visibility = View.VISIBLE
            binding.ivWeather.visibility = View.GONE
            binding.tvTemperature.visibility = View.GONE
            binding.tvLocation.visibility = View.GONE
        }
        binding.llWeather.visibility = View.VISIBLE
    }

    /**
     * 设置天气图标地址，使用 Glide 加载；为空时显示默认图标。
     */
    fun setWeatherImageUrl(url: String?) {
        // A null or blank URL shows a platform icon instead of calling Glide.
        if (url.isNullOrBlank()) {
            binding.ivWeather.setImageResource(android.R.drawable.ic_menu_view)
        } else {
            Glide.with(context)
                .load(Constants.ensureImageUrl(url))
                .into(binding.ivWeather)
        }
    }
}
