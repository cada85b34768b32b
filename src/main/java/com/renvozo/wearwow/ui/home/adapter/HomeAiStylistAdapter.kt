/*
 * Drives a RecyclerView section that always holds one item, shown as one of three cards chosen
 * from two flags: a pager of personal wardrobe cards, an empty state with an upload button, or an
 * upload prompt. Callers store listeners through the setters and push state through
 * setPersonalWardrobeData, setHasUploadedClothes and clearPersonalWardrobeData. Each of these
 * recomputes the flags and notifies position 0, either fully so the view type can switch, or with
 * a payload that only refreshes the pager's data. The wardrobe holder runs a ViewPager2 backed by
 * PersonalWardrobePagerAdapter and hands it the click and tracking listeners. It reports the
 * selected page and a background interpolation progress with a current and next non-empty item.
 * Every item view is forced to full span under StaggeredSpanSizeAbleGridLayoutManager.
 */
package com.renvozo.wearwow.ui.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.data.model.PersonalWardrobeResponse
import com.renvozo.wearwow.databinding.ItemPersonalWardrobeEmptyBinding
import com.renvozo.wearwow.databinding.ViewAiStylistCardBinding
import com.renvozo.wearwow.databinding.ViewAiStylistCardUploadedBinding
import com.renvozo.wearwow.databinding.ViewAiStylistPersonalWardrobeBinding
import com.renvozo.wearwow.ui.home.widget.layoutmanager.StaggeredSpanSizeAbleGridLayoutManager
import com.renvozo.wearwow.utils.dp
import kotlin.math.abs

/**
 * 首页 AI Stylist RecyclerView 列表 Adapter。
 */
class HomeAiStylistAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 场景id
    companion object {
        /**
         * Entrance name passed to the upload listener by EmptyViewHolder and UploadedViewHolder;
         * it is public while the other entrance name stays private.
         */
        const val ENTRANCE_HOME_UPLOAD_CARD = "首卡上传"

        /**
         * Entrance name passed to the upload listener only by NotUploadedViewHolder.
         */
        private const val ENTRANCE_HOME_NO_CLOTHES = "首卡无衣服上传"
        // 局部刷新个人单品数据的 payload
        private const val PAYLOAD_UPDATE_PERSONAL_WARDROBE = "update_personal_wardrobe"
        /**
         * View types are picked by getItemViewType in the priority wardrobe > uploaded > not
         * uploaded; VIEW_TYPE_UPLOADED is served by EmptyViewHolder.
         */
        private const val VIEW_TYPE_NOT_UPLOADED = 0
        private const val VIEW_TYPE_UPLOADED = 1
        private const val VIEW_TYPE_PERSONAL_WARDROBE = 2
    }

    private var currentPageIndex: Int = 0

    /**
     * Receives the entrance constant of whichever card was tapped, so one handler can tell the
     * cards apart.
     */
    private var onUploadClickListener: ((entranceName: String) -> Unit)? = null
    /** 个人单品列表项点击回调：(item, position) */
    private var onPersonalWardrobeItemClickListener: ((PersonalWardrobeItem, Int) -> Unit)? = null
    /** 个人单品列表 喜欢 按钮点击回调 */
    private var onPersonalWardrobeLikeClickListener: ((PersonalWardrobeItem, Int) -> Unit)? = null
    /** 个人单品列表 立即预约 按钮点击回调 */
    private var onPersonalWardrobeScheduleClickListener: ((PersonalWardrobeItem, Int, View) -> Unit)? = null
    /** 个人单品列表 立即试穿 按钮点击回调 */
    private var onPersonalWardrobeTryOnClickListener: ((PersonalWardrobeItem, Int) -> Unit)? = null
    /** 个人单品列表项选中回调：(position, totalSize) */
    private var onPageChangedListener: ((position: Int, totalSize: Int) -> Unit)? = null

    /** 单品卡埋点：卡片展示 */
    private var onClothesCardShow: ((PersonalWardrobeItem) -> Unit)? = null
    /** 单品卡埋点：卡片打标/点击 */
    private var onClothesCardClick: ((PersonalWardrobeItem, String) -> Unit)? = null

    /** 页面主背景实时插值回调：(progress, 当前有效单品, 下一有效单品)，position+offset 联合决策 */
    private var onCardBackgroundChangeListener: ((progress: Float, current: PersonalWardrobeItem?, next: PersonalWardrobeItem?) -> Unit)? = null

    /** 个人单品数据 */
    private var personalWardrobeItems: List<PersonalWardrobeItem> = emptyList()

    /** 个人单品元数据 */
    private var personalWardrobeMetadata: PersonalWardrobeResponse? = null

    /** 是否已上传衣服 */
    private var hasUploadedClothes: Boolean = false

    /** 是否有个人单品数据 */
    private var hasPersonalWardrobeData: Boolean = false

    /**
     * Setters only store the lambda and notify nothing. A PersonalWardrobeViewHolder or
     * NotUploadedViewHolder that is already bound keeps the lambda it got at its last full bind,
     * so listeners set before the first bind reach those cards.
     */
    fun setOnCardBackgroundChangeListener(listener: (progress: Float, current: PersonalWardrobeItem?, next: PersonalWardrobeItem?) -> Unit) {
        onCardBackgroundChangeListener = listener
    }

    fun setOnUploadClickListener(listener: (entranceName: String) -> Unit) {
        onUploadClickListener = listener
    }

    fun setOnPersonalWardrobeItemClickListener(listener: (PersonalWardrobeItem, Int) -> Unit) {
        onPersonalWardrobeItemClickListener = listener
    }

    fun setOnPersonalWardrobeLikeClickListener(listener: (PersonalWardrobeItem, Int) -> Unit) {
        onPersonalWardrobeLikeClickListener = listener
    }

    fun setOnPersonalWardrobeScheduleClickListener(listener: (PersonalWardrobeItem, Int, View) -> Unit) {
        onPersonalWardrobeScheduleClickListener = listener
    }

    fun setOnPersonalWardrobeTryOnClickListener(listener: (PersonalWardrobeItem, Int) -> Unit) {
        onPersonalWardrobeTryOnClickListener = listener
    }

    fun setOnPageChangedListener(listener: (position: Int, totalSize: Int) -> Unit) {
        onPageChangedListener = listener
    }

    fun setOnClothesCardShow(listener: (PersonalWardrobeItem) -> Unit) {
        onClothesCardShow = listener
    }

    fun setOnClothesCardClick(listener: (PersonalWardrobeItem, String) -> Unit) {
        onClothesCardClick = listener
    }

    /**
     * 设置是否已上传衣服。
     */
    fun setHasUploadedClothes(hasUploaded: Boolean) {
        // Skips the notify when the value is unchanged. When wardrobe data exists, the view type
        // stays VIEW_TYPE_PERSONAL_WARDROBE whatever this flag is, so no redraw is needed.
        if (hasUploadedClothes != hasUploaded) {
            hasUploadedClothes = hasUploaded
            // 只在无个人单品数据时通知更新
            if (!hasPersonalWardrobeData) {
                notifyItemChanged(0)
            }
        }
    }

    /**
     * 设置个人单品数据。
     */
    fun setPersonalWardrobeData(items: List<PersonalWardrobeItem>, metadata: PersonalWardrobeResponse?) {
        // Both flags are captured before they are overwritten so the branch below can compare old
        // and new state.
        val oldHasPersonalWardrobe = hasPersonalWardrobeData
        val oldHasClothes = hasUploadedClothes
        
        personalWardrobeItems = items
        personalWardrobeMetadata = metadata
        
        // 更新 hasUploadedClothes 标记
        hasUploadedClothes = (metadata?.userClothesCount ?: 0) > 0
        
        // 更新 hasPersonalWardrobeData 标记
        hasPersonalWardrobeData = items.any { !it.isEmpty }
        
        // 如果数据状态有变化，通知布局变更
        if (oldHasPersonalWardrobe != hasPersonalWardrobeData || oldHasClothes != hasUploadedClothes) {
            // A change in either flag can change the view type, so this needs a full change that
            // lets RecyclerView swap the holder. The payload only applies when the wardrobe type
            // stays the same. If both flags stay the same and there is no data, only the uploaded
            // card is refreshed.
            notifyItemChanged(0)
        } else if (hasPersonalWardrobeData) {
            // 同状态、有数据时仅用 payload 局部更新
            notifyItemChanged(0, PAYLOAD_UPDATE_PERSONAL_WARDROBE)
        } else if (hasUploadedClothes) {
            // The uploaded card reads personalWardrobeMetadata for its tips and count, so it is
            // rebound even though its type did not change. With both flags false nothing is
            // notified.
            notifyItemChanged(0)
        }
    }

    /**
     * 清空个人单品数据。
     */
    fun clearPersonalWardrobeData() {
        // Does nothing unless the flag is set, so a list of only empty items is left in place.
        // hasUploadedClothes is kept, so afterwards the card becomes VIEW_TYPE_UPLOADED or
        // VIEW_TYPE_NOT_UPLOADED according to that flag.
        if (hasPersonalWardrobeData) {
            personalWardrobeItems = emptyList()
            personalWardrobeMetadata = null
            hasPersonalWardrobeData = false
            notifyItemChanged(0)
        }
    }

    /**
     * Exactly one item, so position is always 0 and every notify in this class targets index 0.
     */
    override fun getItemCount(): Int = 1

    override fun getItemViewType(position: Int): Int {
        return if (hasPersonalWardrobeData) VIEW_TYPE_PERSONAL_WARDROBE
        else if (hasUploadedClothes) VIEW_TYPE_UPLOADED else VIEW_TYPE_NOT_UPLOADED
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder = when (viewType) {
            VIEW_TYPE_PERSONAL_WARDROBE -> {
                val binding = ViewAiStylistPersonalWardrobeBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                PersonalWardrobeViewHolder(binding)
            }
            VIEW_TYPE_UPLOADED -> {
                val binding = ItemPersonalWardrobeEmptyBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                EmptyViewHolder(binding)
            }
            else -> {
                val binding = ViewAiStylistCardBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                NotUploadedViewHolder(binding)
            }
        }

        // Full span is applied here, again in both bind paths and on attach. Whichever
        // LayoutParams the view carries at each stage then gets the flag.
        holder.itemView.applyFullSpanIfNeeded()

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.applyFullSpanIfNeeded()
        when (holder) {
            is PersonalWardrobeViewHolder -> {
                holder.bind(
                    items = personalWardrobeItems,
                    metadata = personalWardrobeMetadata,
                    onUploadClickListener = onUploadClickListener,
                    onItemClickListener = onPersonalWardrobeItemClickListener,
                    onLikeClickListener = onPersonalWardrobeLikeClickListener,
                    onScheduleClickListener = onPersonalWardrobeScheduleClickListener,
                    onTryOnClickListener = onPersonalWardrobeTryOnClickListener,
                    onPageChangedListener = onPageChangedListener,
                    onCardBackgroundChangeListener = onCardBackgroundChangeListener,
                    onClothesCardShow = onClothesCardShow,
                    onClothesCardClick = onClothesCardClick
                )
            }
            is EmptyViewHolder -> {
                // Only metadata is needed: the empty card reads tips and the suggested count, and
                // reads the upload listener from the outer adapter.
                holder.bind(personalWardrobeMetadata)
            }
            is NotUploadedViewHolder -> {
                holder.bind(onUploadClickListener)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        holder.itemView.applyFullSpanIfNeeded()
        // Only the first payload is checked. A matching payload on a holder that is not
        // PersonalWardrobeViewHolder returns without any rebind.
        if (payloads.isNotEmpty() && payloads[0] == PAYLOAD_UPDATE_PERSONAL_WARDROBE) {
            if (holder is PersonalWardrobeViewHolder) {
                // Refreshes the pager data without rebinding listeners or re-registering the page
                // callback.
                holder.updateData(
                    items = personalWardrobeItems,
                    metadata = personalWardrobeMetadata
                )
            }
            return
        }
        // Without the wardrobe payload, the base implementation falls through to the two-argument
        // onBindViewHolder for a full bind.
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // 在 ViewHolder attach 时也调用 applyFullSpanIfNeeded
        holder.itemView.applyFullSpanIfNeeded()
    }

    /**
     * 如果 LayoutManager 是 StaggeredSpanSizeAbleGridLayoutManager，确保 HomeAiStylistAdapter 的所有 item 都是 full span。
     *
     * 在视图创建、绑定和 attach 时都会调用。
     */
    private fun View.applyFullSpanIfNeeded() {
        // Any other LayoutParams type is left untouched, so under other layout managers this is a
        // no-op.
        val lp = layoutParams
        if (lp is StaggeredSpanSizeAbleGridLayoutManager.LayoutParams) {
            if (!lp.isFullSpan) {
                lp.isFullSpan = true
                // The params are reassigned and a layout is requested only when the flag actually
                // flips, so repeated calls on an already full-span view cost nothing.
                layoutParams = lp
                requestLayout()
            }
        }
    }

    /**
     * 个人单品 ViewHolder
     */
    class PersonalWardrobeViewHolder(
        private val binding: ViewAiStylistPersonalWardrobeBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /** 左右留白 45dp */
        private val horizontalPadding by lazy {
            (45 * binding.root.context.resources.displayMetrics.density).toInt()
        }

        private val pagerAdapter = PersonalWardrobePagerAdapter()
        /**
         * Kept so the next bind can unregister the previous callback before registering a new one;
         * without that, each rebind would stack another callback.
         */
        private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
        /** 缓存当前页数据，供 onPageScrolled 中实时计算背景插值用 */
        private var currentItems: List<PersonalWardrobeItem> = emptyList()

        init {
            setupViewPager()
        }

        private fun setupViewPager() {
            val vp = binding.viewPager
            vp.adapter = pagerAdapter
            // Keeps up to three pages on each side laid out, so cards peeking through the padding
            // are already rendered.
            vp.offscreenPageLimit = 3
            vp.clipToPadding = false
            vp.clipChildren = false
            vp.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            setupInternalRecyclerView()
            // position is the page's offset from the centre in pages. At 0 the scale is 1, at ±1
            // it is 0.85 and at 2 it is 0.7. A page at +1 moves 10 dp left and one at -1 moves 10
            // dp right, both toward the centre.
            vp.setPageTransformer { page, position ->
                // 相邻卡缩放至 0.85 并向中间平移 10dp
                val scale = 1f - 0.15f * abs(position)
                page.scaleX = scale
                page.scaleY = scale
                page.translationX = -position * 10.dp
            }
        }

        private fun setupInternalRecyclerView() {
            // ViewPager2 keeps its internal RecyclerView as child 0; the safe cast turns anything
            // else into a no-op.
            val recyclerView = binding.viewPager.getChildAt(0) as? RecyclerView
            recyclerView?.let { rv ->
                if (rv.paddingLeft != horizontalPadding || rv.paddingRight != horizontalPadding) {
                    rv.setPadding(horizontalPadding, rv.paddingTop, horizontalPadding, rv.paddingBottom)
                    rv.clipToPadding = false
                    rv.clipChildren = false
                    rv.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
                }
            }
        }

        fun bind(
            items: List<PersonalWardrobeItem>,
            metadata: PersonalWardrobeResponse?,
            onUploadClickListener: ((entranceName: String) -> Unit)?,
            onItemClickListener: ((PersonalWardrobeItem, Int) -> Unit)?,
            onLikeClickListener: ((PersonalWardrobeItem, Int) -> Unit)?,
            onScheduleClickListener: ((PersonalWardrobeItem, Int, View) -> Unit)?,
            onTryOnClickListener: ((PersonalWardrobeItem, Int) -> Unit)?,
            onPageChangedListener: ((position: Int, totalSize: Int) -> Unit)?,
            onCardBackgroundChangeListener: ((progress: Float, current: PersonalWardrobeItem?, next: PersonalWardrobeItem?) -> Unit)?,
            onClothesCardShow: ((PersonalWardrobeItem) -> Unit)?,
            onClothesCardClick: ((PersonalWardrobeItem, String) -> Unit)?
        ) {
            // 设置回调
            pagerAdapter.onUploadClickListener = onUploadClickListener
            // Listeners are reassigned on every full bind, so a recycled holder picks up whatever
            // the outer adapter currently holds, including null.
            pagerAdapter.onItemClickListener = onItemClickListener
            pagerAdapter.onLikeClickListener = onLikeClickListener
            pagerAdapter.onScheduleClickListener = onScheduleClickListener
            pagerAdapter.onTryOnClickListener = onTryOnClickListener
            pagerAdapter.onClothesCardShow = onClothesCardShow
            pagerAdapter.onClothesCardClick = onClothesCardClick

            // 缓存当前页数据，供 onPageScrolled 中计算插值
            this.currentItems = items

            // 设置数据
            pagerAdapter.submitList(items, metadata)

            // 移除旧的监听器（复用 ViewHolder 时避免重复）
            pageChangeCallback?.let { binding.viewPager.unregisterOnPageChangeCallback(it) }

            // 绑定时立即设置首帧背景（progress=0，即第0页到第1页的初始插值）
            val firstEffective = effectiveItemForBg(currentItems, 0)
            // An initial background is emitted at progress 0 before any scroll, so the page has a
            // background as soon as it binds. With a single item, index 1 falls back to item 0 or
            // the nearest non-empty item to its left.
            val secondEffective = effectiveItemForBg(currentItems, 1)
            onCardBackgroundChangeListener?.invoke(0f, firstEffective, secondEffective)

            // 页面滚动时实时插值背景 + 页码回调
            val callback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    // 任意两张卡之间都实时插值背景，position + offset 联合决策
                    val currentEffective = effectiveItemForBg(currentItems, position)
                    val nextEffective = effectiveItemForBg(currentItems, position + 1)
                    onCardBackgroundChangeListener?.invoke(positionOffset, currentEffective, nextEffective)
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // 总数取 pagerAdapter 的 itemCount
                    val realCount = pagerAdapter.itemCount
                    onPageChangedListener?.invoke(position, realCount)
                }
            }
            pageChangeCallback = callback
            binding.viewPager.registerOnPageChangeCallback(callback)
        }

        /**
         * 获取用于背景插值的有效单品：空卡（isEmpty）跳过，找左侧最近的非空实体，都没有则 null。
         */
        private fun effectiveItemForBg(items: List<PersonalWardrobeItem>, position: Int): PersonalWardrobeItem? {
            // Out-of-range positions give null from getOrNull and then fall through to the
            // left-hand scan. For example, with [A, empty, B], position 1 gives A and position 3
            // gives B, so on the last page current and next resolve to the same item. At position
            // 0 with an empty card, the scan range is empty and null is returned.
            val item = items.getOrNull(position)
            if (item != null && !item.isEmpty) return item
            // 空卡向左找最近的非空实体
            for (j in (position - 1) downTo 0) {
                val candidate = items.getOrNull(j)
                if (candidate != null && !candidate.isEmpty) return candidate
            }
            return null
        }

        fun updateData(
            items: List<PersonalWardrobeItem>,
            metadata: PersonalWardrobeResponse?
        ) {
            // 更新缓存的当前页数据
            this.currentItems = items
            // 只更新数据，不重新设置监听器
            pagerAdapter.submitList(items, metadata)
            // 数据更新后重新配置内部 RecyclerView，确保 padding 设置正确
            binding.viewPager.post {
                setupInternalRecyclerView()
                // Re-applies the page transformer so the scale and translation match the pages'
                // current positions.
                binding.viewPager.requestTransform()
            }
        }
    }

    /**
     * 未上传状态 ViewHolder（无衣服数据，显示上传卡片）
     */
    class NotUploadedViewHolder(
        private val binding: ViewAiStylistCardBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Captures the listener passed at bind time, so a listener set later only takes effect
         * after the next full bind.
         */
        fun bind(onUploadClickListener: ((entranceName: String) -> Unit)?) {
            binding.btnUpload.setOnClickListener {
                onUploadClickListener?.invoke(ENTRANCE_HOME_NO_CLOTHES)
            }
        }
    }

    /**
     * 已上传状态 ViewHolder
     */
    class UploadedViewHolder(
        private val binding: ViewAiStylistCardUploadedBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * When tips is null or empty, the hint text keeps whatever the layout or an earlier bind
         * left in it.
         */
        fun bind(onUploadClickListener: ((entranceName: String) -> Unit)?, tips: String?) {
            // 设置文案
            if (!tips.isNullOrEmpty()) {
                binding.tvHint.text = tips
            }

            binding.btnUpload.setOnClickListener {
                onUploadClickListener?.invoke(ENTRANCE_HOME_UPLOAD_CARD)
            }
        }
    }

    /**
     * 空视图 ViewHolder（已上传衣服但无个人单品时显示）
     * 显示提示文案、BEST 标签和上传按钮
     */
    inner class EmptyViewHolder(
        private val binding: ItemPersonalWardrobeEmptyBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(metadata: PersonalWardrobeResponse?) {
            val meta = metadata

            // 设置空视图文案（tips 为空时用字符串资源兜底）
            if (!meta?.tips.isNullOrEmpty()) {
                // Non-empty tips from the metadata win; null metadata, null tips and empty tips
                // all use the string resource below.
                binding.tvTips.text = meta?.tips
            } else {
                binding.tvTips.text = binding.root.context.getString(R.string.uploade_2_3_nai)
            }

            // 设置 BEST 标签文案（metadata 为空时兜底 50，动态展示 N 字段）
            val bestN = meta?.suggestClothesCount ?: 50
            // The count is passed as the format argument of best_n_items, so the badge text
            // follows suggestClothesCount whenever metadata provides it.
            binding.tvBadgeBest.text = binding.root.context.getString(R.string.best_n_items, bestN)

            // 上传按钮点击事件
            binding.btnUpload.setOnClickListener {
                onUploadClickListener?.invoke(ENTRANCE_HOME_UPLOAD_CARD)
            }
        }
    }
}
