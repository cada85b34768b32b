/*
 * Feeds a RecyclerView with outfit cards followed by a load-more footer, taken from a list of
 * OutfitListItem submitted through ListAdapter and diffed by DiffCallback. Each card shows a
 * cover, a background that depends on source, and an optional try-on thumbnail. It reports a show
 * event on each bind and a click event before forwarding a tap to the constructor callbacks. The
 * footer's text comes from two adapter flags rather than from its list item, and setLoadingMore
 * and setHasMoreData rebind the footer row in place when those flags change.
 */
package com.renvozo.wearwow.ui.closet.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.MatchOutfitItem
import com.renvozo.wearwow.data.model.toPersonalWardrobeItem
import com.renvozo.wearwow.databinding.ItemClosetFooterBinding
import com.renvozo.wearwow.databinding.ItemOutfitBinding
import com.renvozo.wearwow.ui.closet.model.OutfitListItem
import com.renvozo.wearwow.ui.closet.model.OutfitListSource
import com.renvozo.wearwow.ui.home.HomeCardBackgroundHelper
import com.renvozo.wearwow.ui.home.suitpin.SuitPinCardView
import com.renvozo.wearwow.utils.Constants
import com.renvozo.wearwow.utils.MainReporter

/**
 * 套装列表适配器（支持footer加载更多）
 * 
 * @param source 列表来源：OUTFIT_SET_TAB/SINGLE_ITEM_MATCH，用于决定卡片背景样式
 * @param onItemClick 卡片点击回调
 * @param onMoreClick 更多点击回调，参数：套装数据、按钮视图、套装封面视图
 * @param onTryOnClick 试穿按钮点击回调
 */
class OutfitListAdapter(
    val source: OutfitListSource,
    private val onItemClick: (MatchOutfitItem) -> Unit,
    private val onMoreClick: (MatchOutfitItem, View, View) -> Unit,
    private val onTryOnClick: (MatchOutfitItem) -> Unit
) : ListAdapter<OutfitListItem, RecyclerView.ViewHolder>(DiffCallback()) {

    /**
     * getItemViewType returns these codes and onCreateViewHolder switches on them, so they must
     * stay distinct.
     */
    companion object {
        const val VIEW_TYPE_ITEM = 0
        const val VIEW_TYPE_FOOTER = 1
    }

    /** 加载中状态 */
    private var isLoadingMore = false
    
    /** 是否还有更多数据 */
    private var hasMoreData = true

    /**
     * 设置加载中状态
     */
    fun setLoadingMore(isLoading: Boolean) {
        // An unchanged value skips the rebind. With no footer in the list, the flag is still
        // stored and is read the next time a footer binds.
        if (isLoadingMore != isLoading) {
            isLoadingMore = isLoading
            // 更新footer
            val footerPosition = currentList.indexOfLast { it is OutfitListItem.Footer }
            if (footerPosition >= 0) {
                notifyItemChanged(footerPosition)
            }
        }
    }

    /**
     * 设置是否还有更多数据
     */
    fun setHasMoreData(hasMore: Boolean) {
        // Works like setLoadingMore: store the flag, then rebind only the footer position if the
        // current list has one.
        if (hasMoreData != hasMore) {
            hasMoreData = hasMore
            // 更新footer
            val footerPosition = currentList.indexOfLast { it is OutfitListItem.Footer }
            if (footerPosition >= 0) {
                notifyItemChanged(footerPosition)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // This when has no else branch, so a new OutfitListItem subtype needs a branch here, in
        // onBindViewHolder and in DiffCallback.
        return when (getItem(position)) {
            is OutfitListItem.Item -> VIEW_TYPE_ITEM
            is OutfitListItem.Footer -> VIEW_TYPE_FOOTER
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_ITEM -> {
                val binding = ItemOutfitBinding.inflate(inflater, parent, false)
                ItemViewHolder(binding)
            }
            VIEW_TYPE_FOOTER -> {
                val binding = ItemClosetFooterBinding.inflate(inflater, parent, false)
                FooterViewHolder(binding)
            }
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts rely on onCreateViewHolder having built the holder type that getItemViewType
        // chose for this same position.
        when (val item = getItem(position)) {
            is OutfitListItem.Item -> (holder as ItemViewHolder).bind(item.outfit)
            is OutfitListItem.Footer -> (holder as FooterViewHolder).bind(isLoadingMore, hasMoreData)
        }
    }

    /**
     * 内容项ViewHolder
     */
    inner class ItemViewHolder(private val binding: ItemOutfitBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            // Listeners are set once per holder and look up the item by bindingAdapterPosition at
            // click time, so a recycled holder acts on what it currently shows. NO_POSITION means
            // the row is being removed or the layout is pending, and the click is dropped.
            binding.root.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val item = getItem(position)
                    if (item is OutfitListItem.Item) {
                        val itemForTracking = item.outfit
                        // The id falls back to the numeric id when outfitId is null or blank. For
                        // example, outfitId "" with id 42 gives "42". The last report argument
                        // likewise falls back from a blank mainClothesId to this id.
                        val outfitIdForTracking = itemForTracking.outfitId?.takeIf { it.isNotBlank() }
                            ?: itemForTracking.id.toString()
                        
                        // 上报衣橱套装卡片点击
                        MainReporter.trackClothesCardClick(
                            "5",
                            "衣橱",
                            "suit",
                            outfitIdForTracking,
                            "卡片",
                            itemForTracking.mainClothesId.takeIf { it.isNotBlank() } ?: outfitIdForTracking
                        )
                        onItemClick(itemForTracking)
                    }
                }
            }
            binding.btnMore.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val item = getItem(position)
                    if (item is OutfitListItem.Item) {
                        // Hands over the tapped button and the card's cover view along with the
                        // outfit.
                        onMoreClick(item.outfit, it, binding.suitPinCover)
                    }
                }
            }
            binding.btnTryOn.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val item = getItem(position)
                    if (item is OutfitListItem.Item) {
                        val itemForTracking = item.outfit
                        // Uses the same id fallback as the card click, but with the "试穿" label,
                        // and reports before calling onTryOnClick.
                        val outfitIdForTracking = itemForTracking.outfitId?.takeIf { it.isNotBlank() }
                            ?: itemForTracking.id.toString()
                        
                        // 上报衣橱套装试穿点击
                        MainReporter.trackClothesCardClick(
                            "5",
                            "衣橱",
                            "suit",
                            outfitIdForTracking,
                            "试穿",
                            itemForTracking.mainClothesId.takeIf { it.isNotBlank() } ?: outfitIdForTracking
                        )
                        onTryOnClick(itemForTracking)
                    }
                }
            }
        }

        fun bind(outfit: MatchOutfitItem) {
            // This runs on every bind, so the show report is sent again whenever this row is
            // rebound, for example by notifyItemChanged.
            val outfitIdForTracking = outfit.outfitId?.takeIf { it.isNotBlank() } ?: outfit.id.toString()
            
            // 上报衣橱套装卡片展示
            MainReporter.trackClothesCardShow(
                "5",
                "衣橱",
                "suit",
                outfitIdForTracking,
                outfit.mainClothesId.takeIf { it.isNotBlank() } ?: outfitIdForTracking
            )
            
            val coverItem = outfit.toPersonalWardrobeItem()
            binding.suitPinCover.updateWith(coverItem)
            
            // 根据来源决定卡片背景样式
            val cardView = binding.root as CardView
            // This fallback color serves both sources. The cast above requires the item layout's
            // root to be a CardView, or it throws ClassCastException.
            val defaultCardColor = ContextCompat.getColor(binding.root.context, R.color.background)
            
            // Every branch sets a color, so a recycled card never keeps the previous outfit's
            // background.
            when (source) {
                OutfitListSource.OUTFIT_SET_TAB -> {
                    // 套装tab：使用canvasColor作为卡片背景色，解析失败时使用默认背景色
                    val canvasColor = HomeCardBackgroundHelper.parseRgbColor(outfit.canvasColor)
                    cardView.setCardBackgroundColor(canvasColor ?: defaultCardColor)
                }
                OutfitListSource.SINGLE_ITEM_MATCH -> {
                    // 单件搭配tab：使用默认背景色
                    cardView.setCardBackgroundColor(defaultCardColor)
                }
            }

            // 试穿历史图片：仅当 tryonImgUrl 不为空时显示左上角区域并加载图片
            val tryonUrl = outfit.tryonImgUrl
            // An empty URL takes the else branch.
            if (tryonUrl.isNotEmpty()) {
                binding.ivTryonHistory.visibility = View.VISIBLE
                val imageUrl = Constants.ensureImageUrl(tryonUrl)
                // The corner radius is 6dp in pixels, for example 18 px at density 3.0.
                val radiusPx = (6 * binding.root.resources.displayMetrics.density).toInt()
                Glide.with(binding.root.context)
                    .load(imageUrl)
                    .centerInside()
                    .transform(RoundedCorners(radiusPx))
                    .into(binding.ivTryonHistory)
            } else {
                // Hiding the view and clearing its Glide target stops a recycled holder from
                // showing, or later receiving, the previous outfit's try-on image.
                binding.ivTryonHistory.visibility = View.GONE
                Glide.with(binding.root.context).clear(binding.ivTryonHistory)
            }
        }
    }

    /**
     * Footer ViewHolder
     */
    inner class FooterViewHolder(private val binding: ItemClosetFooterBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(isLoading: Boolean, hasMore: Boolean) {
            val context = binding.root.context
            // The end state wins over loading. With hasMore false and isLoading true, the end text
            // still shows. Only hasMore true with isLoading false shows the pull-up prompt.
            binding.tvFooter.text = when {
                !hasMore -> context.getString(R.string.load_more_end)
                isLoading -> context.getString(R.string.load_more_loading)
                else -> context.getString(R.string.load_more_pull_up)
            }
        }
    }

    /**
     * DiffUtil回调
     */
    class DiffCallback : DiffUtil.ItemCallback<OutfitListItem>() {
        /**
         * Cards match by outfit id and any footer matches any footer, but a card never matches a
         * footer.
         */
        override fun areItemsTheSame(oldItem: OutfitListItem, newItem: OutfitListItem): Boolean {
            return when {
                oldItem is OutfitListItem.Item && newItem is OutfitListItem.Item -> 
                    oldItem.outfit.id == newItem.outfit.id
                oldItem is OutfitListItem.Footer && newItem is OutfitListItem.Footer -> true
                else -> false
            }
        }

        override fun areContentsTheSame(oldItem: OutfitListItem, newItem: OutfitListItem): Boolean {
            // Compares with the items' ==, so a matched card rebinds only when the two items
            // compare unequal.
            return oldItem == newItem
        }
    }
}
