/*
 * Binds a list of day items into fixed-width schedule cards. Each card takes one of three states:
 * blank when the day has no schedule list, action buttons when the list exists but has nothing to
 * show, or a content card. The content card shows either a suit pin or a single image. Constructor
 * callbacks are handed to every holder, and clicks call them with the day's position, date string
 * or raw feed item. Content cards also send show and click events through MainReporter.
 */
package com.renvozo.wearwow.ui.schedule

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.HomeFeedItem
import com.renvozo.wearwow.data.model.WardrobeClothesItem
import com.renvozo.wearwow.data.model.toPersonalWardrobeItemForSchedulePin
import com.renvozo.wearwow.databinding.ItemScheduleBinding
import com.renvozo.wearwow.ext.setOnBlockClick
import com.renvozo.wearwow.ui.home.suitpin.SuitPinCardView
import com.renvozo.wearwow.utils.MainReporter

/**
 * 日期 Pin 页 Adapter，展示传入的 dayItems。
 */
class ScheduleAdapter(
    private var dayItems: List<ScheduleActivity.ScheduleDayItem>,
    private val cardWidthPx: Int,
    private val onAddOutfitClick: (dayPosition: Int) -> Unit,
    private val onUploadClothesClick: (dayPosition: Int) -> Unit,
    private val onMoreClick: (anchor: View, dateString: String) -> Unit,
    private val onShareClick: (anchor: View, itemId: String) -> Unit,
    private val onTryOnClick: (itemId: String, itemJson: String) -> Unit,
    private val onMoodClick: (date: String, currentMood: String?, onMoodSaved: (String) -> Unit) -> Unit,
    private val onContentImageClick: (dateString: String, item: com.renvozo.wearwow.data.model.HomeFeedItem?) -> Unit,
) : RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder>() {

    /**
     * Swaps the whole list and redraws every card without diffing, so positions given to callbacks
     * afterwards refer to the new list.
     */
    fun updateDayItems(items: List<ScheduleActivity.ScheduleDayItem>) {
        dayItems = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleViewHolder {
        val binding = ItemScheduleBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ).apply {
            // Forces each card to cardWidthPx. If the inflated root already has RecyclerView
            // layout params, only the width is changed; otherwise new params are built with
            // wrap-content height.
            root.layoutParams = (root.layoutParams as? RecyclerView.LayoutParams)?.apply {
                width = cardWidthPx
            } ?: RecyclerView.LayoutParams(cardWidthPx, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // The holder gets the callbacks as its own parameters instead of reading the adapter's
        // fields.
        return ScheduleViewHolder(
            binding,
            onAddOutfitClick,
            onUploadClothesClick,
            onMoreClick,
            onShareClick,
            onTryOnClick,
            onMoodClick,
            onContentImageClick,
        )
    }

    override fun onBindViewHolder(holder: ScheduleViewHolder, position: Int) {
        val dayItem = dayItems[position]
        holder.bind(dayItem, position)
    }

    override fun getItemCount(): Int = dayItems.size

    inner class ScheduleViewHolder(
        private val binding: ItemScheduleBinding,
        private val onAddOutfitClick: (Int) -> Unit,
        private val onUploadClothesClick: (Int) -> Unit,
        private val onMoreClick: (View, String) -> Unit,
        private val onShareClick: (View, String) -> Unit,
        private val onTryOnClick: (String, String) -> Unit,
        private val onMoodClick: (String, String?, (String) -> Unit) -> Unit,
        private val onContentImageClick: (String, com.renvozo.wearwow.data.model.HomeFeedItem?) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Hint text is read from resources once per holder and reused on every bind and mood
         * update.
         */
        private val hintMood = binding.root.context.getString(R.string.record_today_mood)

        /**
         * State example: scheduleItems null gives hasSchedule false, so the empty-button row is
         * INVISIBLE and still keeps its space. An empty list gives hasSchedule true and hasContent
         * false, so the empty buttons show. A list with an item whose imageUrl is non-empty gives
         * hasContent true, so the main button row shows.
         */
        fun bind(dayItem: ScheduleActivity.ScheduleDayItem, position: Int) {
            val scheduleItems = dayItem.scheduleItems
            val hasSchedule = scheduleItems != null
            // 有带图片的单品或可用套装 Pin 的原始数据时，才算有内容。
            val hasContent = !scheduleItems.isNullOrEmpty() &&
                (scheduleItems.any { it.imageUrl.isNotEmpty() } || dayItem.scheduleRawItems?.any { it.shouldUseScheduleSuitPin() } == true)
            val showEmptyButtons = !hasContent && hasSchedule
            val dateStr = dayItem.dateItem.dateString

            binding.llButtons.visibility = if (hasContent) View.VISIBLE else View.GONE
            binding.llEmptyButtons.visibility = when {
                showEmptyButtons -> View.VISIBLE
                !hasContent && !hasSchedule -> View.INVISIBLE
                else -> View.GONE
            }
            // The cover frame is visible in every state; only its children and listeners change
            // per state.
            binding.flScheduleCover.visibility = View.VISIBLE
            binding.ivWeather.visibility = if (hasContent) View.GONE else View.VISIBLE
            // Holders are recycled, so the image listener, clickability and suit pin left over
            // from an earlier content day must be reset here.
            if (!hasContent) {
                binding.ivContentImage.visibility = View.INVISIBLE
                binding.ivContentImage.setOnClickListener(null)
                binding.ivContentImage.isClickable = false
                binding.suitPinSchedule.visibility = View.GONE
            }

            // The weather image is only used when there is no content. Otherwise any pending Glide
            // load into the recycled view is cancelled.
            if (!hasContent) {
                val weatherUrl = dayItem.weatherImageUrl
                if (!weatherUrl.isNullOrEmpty()) {
                    Glide.with(binding.root.context)
                        .load(weatherUrl)
                        .placeholder(R.color.background_gray)
                        .error(R.color.background_gray)
                        .centerCrop()
                        .into(binding.ivWeather)
                } else {
                    Glide.with(binding.root.context).clear(binding.ivWeather)
                    binding.ivWeather.setImageDrawable(null)
                }
            } else {
                Glide.with(binding.root.context).clear(binding.ivWeather)
            }
            // In the content state, hasContent guarantees scheduleItems is non-null and non-empty,
            // so the first item's weather is used.
            binding.tvWeather.text = if (!hasContent) {
                dayItem.weatherForDate
            } else {
                scheduleItems!!.first().weather
            }

            // 心情取第一条 scheduleItems 的 mood，为空时显示提示文案
            var mood = scheduleItems?.firstOrNull()?.mood?.takeIf { it.isNotEmpty() } ?: ""
            // Hint and real mood use different colours; the ARGB literals are Long values, so they
            // are converted with toInt.
            if (mood.isEmpty()) {
                binding.tvMood.text = hintMood
                binding.tvMood.setTextColor(0xFFB9BCC4.toInt())
            } else {
                binding.tvMood.text = mood
                binding.tvMood.setTextColor(0xFF222326.toInt())
            }
            // mood is captured as a var, so the saved-mood callback updates both the label and the
            // value passed on the next tap, without a rebind.
            binding.tvMood.setOnBlockClick {
                onMoodClick(dateStr, mood) { newMood ->
                    mood = newMood
                    if (newMood.isEmpty()) {
                        binding.tvMood.text = hintMood
                        binding.tvMood.setTextColor(0xFFB9BCC4.toInt())
                    } else {
                        binding.tvMood.text = newMood
                        binding.tvMood.setTextColor(0xFF222326.toInt())
                    }
                }
            }

            // Buttons are enabled and given listeners only in the empty-with-schedule state. Both
            // the cover and the weather image then open the content page with a null item.
            if (showEmptyButtons) {
                binding.btnScheduleSelectOutfit.isClickable = true
                binding.btnScheduleSelectOutfit.isEnabled = true
                binding.btnScheduleUploadClothes.isClickable = true
                binding.btnScheduleUploadClothes.isEnabled = true
                binding.btnScheduleSelectOutfit.setOnClickListener { onAddOutfitClick(position) }
                binding.btnScheduleUploadClothes.setOnClickListener { onUploadClothesClick(position) }
                binding.flScheduleCover.setOnBlockClick { onContentImageClick(dateStr, null) }
                binding.ivWeather.setOnBlockClick { onContentImageClick(dateStr, null) }
            } else {
                // Clears listeners and disables the buttons so a recycled card cannot fire
                // handlers bound for an earlier day.
                binding.btnScheduleSelectOutfit.setOnClickListener(null)
                binding.btnScheduleUploadClothes.setOnClickListener(null)
                binding.btnScheduleSelectOutfit.isClickable = false
                binding.btnScheduleSelectOutfit.isEnabled = false
                binding.btnScheduleUploadClothes.isClickable = false
                binding.btnScheduleUploadClothes.isEnabled = false
                binding.flScheduleCover.setOnClickListener(null)
                binding.ivWeather.setOnClickListener(null)
            }

            if (hasContent) {
                // The shown item is the first with an image, else the first whose id matches a raw
                // item that uses a suit pin, else the first item. Ids are compared as strings, and
                // a null raw id becomes an empty string. Example: items A(id "5", no image) and
                // B(no image), with raw item id 5 using a suit pin, picks A.
                val firstItem = scheduleItems!!.firstOrNull { it.imageUrl.isNotEmpty() }
                    ?: scheduleItems.firstOrNull { si ->
                        dayItem.scheduleRawItems?.any { (it.id?.toString() ?: "") == si.id && it.shouldUseScheduleSuitPin() } == true
                    }
                    ?: scheduleItems.first()
                // Same id match as above; schedule stays null when no raw item matches, and the
                // card then falls back to the plain image.
                val schedule = dayItem.scheduleRawItems?.firstOrNull { (it.id?.toString() ?: "") == firstItem.id }
                val showSuitPin = schedule != null && schedule.shouldUseScheduleSuitPin()
                // Suit pin path: the image view is hidden, cleared from Glide and made
                // unclickable, and the raw item is converted for the pin view.
                if (showSuitPin && schedule != null) {
                    binding.suitPinSchedule.visibility = View.VISIBLE
                    binding.ivContentImage.visibility = View.GONE
                    binding.ivContentImage.setOnClickListener(null)
                    binding.ivContentImage.isClickable = false
                    Glide.with(binding.root.context).clear(binding.ivContentImage)
                    val suitItem = schedule.toPersonalWardrobeItemForSchedulePin()
                    binding.suitPinSchedule.updateWith(suitItem)
                } else {
                    binding.suitPinSchedule.visibility = View.GONE
                    binding.ivContentImage.visibility = View.VISIBLE
                    binding.ivContentImage.isClickable = true
                    Glide.with(binding.root.context)
                        .load(firstItem.imageUrl)
                        .placeholder(R.color.background_gray)
                        .error(R.color.background_gray)
                        .fitCenter()
                        .into(binding.ivContentImage)
                }
                // Whichever view is visible receives the card click.
                val clickView = if (showSuitPin) binding.suitPinSchedule else binding.ivContentImage
                val weatherAnalytics = dayItem.weatherForAnalytics
                val isSuitHover = schedule != null && schedule.shouldUseScheduleSuitPin()
                // Same test as showSuitPin; it selects the analytics card type.
                val clothSearchType = if (isSuitHover) "suit" else "single"
                val mainClothesId = schedule?.main_clothes_id ?: ""
                // Runs on every bind, so scrolling a card off and back on reports the show event
                // again.
                MainReporter.trackClothesCardShow(
                    "3",
                    "推荐",
                    clothSearchType,
                    firstItem.id,
                    mainClothesId,
                    weatherAnalytics?.temperature_min,
                    weatherAnalytics?.temperature_max,
                    weatherAnalytics?.season
                )
                // The click event is reported before the raw item, possibly null, is handed to the
                // callback.
                clickView.setOnBlockClick {
                    MainReporter.trackClothesCardClick("3", "推荐", clothSearchType, firstItem.id, "卡片", mainClothesId)
                    onContentImageClick(dateStr, schedule)
                }
                binding.btnMore.setOnClickListener { onMoreClick(binding.btnMore, dateStr) }
                // The raw item is looked up again at click time from the captured day item.
                binding.btnShare.setOnClickListener {
                    val schedule = dayItem.scheduleRawItems?.firstOrNull { (it.id?.toString() ?: "") == firstItem.id }
                    // The share id is firstItem.id unless that id is "0" or empty. In that case
                    // the first entry of the raw item's items list is parsed as JSON into
                    // WardrobeClothesItem and its id is used, falling back to firstItem.id.
                    val shareId = firstItem.id.takeIf { it != "0" && it.isNotEmpty() } ?: schedule?.items?.firstOrNull()?.let {
                        Gson().fromJson(it, WardrobeClothesItem::class.java)?.id?.toString()
                    } ?: firstItem.id
                    // The share anchor follows the same suit-pin versus image choice made when
                    // binding.
                    val anchor = if (showSuitPin) binding.suitPinSchedule else binding.ivContentImage
                    onShareClick(anchor, shareId)
                }
                // Try-on serializes the matched raw item with Gson. Nothing is called when no raw
                // item matches, because the JSON is then null.
                binding.btnTryOn.setOnClickListener {
                    MainReporter.trackClothesCardClick("3", "推荐", clothSearchType, firstItem.id, "试穿", mainClothesId)
                    val schedule = dayItem.scheduleRawItems?.firstOrNull { (it.id?.toString() ?: "") == firstItem.id }
                    val json = schedule?.let { Gson().toJson(it) }
                    if (!json.isNullOrBlank()) onTryOnClick(firstItem.id, json)
                }
            } else {
                // Without content the more, share and try-on buttons get no handlers, so a
                // recycled card cannot act on another day's data.
                binding.btnMore.setOnClickListener(null)
                binding.btnShare.setOnClickListener(null)
                binding.btnTryOn.setOnClickListener(null)
            }
        }
    }
}
