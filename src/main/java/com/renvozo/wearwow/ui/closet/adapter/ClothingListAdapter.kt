/*
 * Shows a closet list of three row kinds: group headers, clothing cards and a loading footer. The
 * rows come from a sealed ClothingListItem list handed to a ListAdapter, which diffs each new list
 * with DiffCallback. Cards report an exposure on each bind and a click on each tap, and pass card,
 * calendar and match taps to the constructor callbacks. Turning on editMode rebinds every row,
 * hides the card actions, shows a check icon and slides the images down; card taps then toggle
 * selection in ClosetSingleItemEditSelectionStore, which is read whenever a check icon is drawn.
 * The footer text comes from two adapter fields, and their setters refresh only the last position.
 */
package com.renvozo.wearwow.ui.closet.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvozo.library.util.ui.widgets.MTToast
import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.ItemClosetClothingBinding
import com.renvozo.wearwow.databinding.ItemClosetFooterBinding
import com.renvozo.wearwow.databinding.ItemClosetGroupHeaderBinding
import com.renvozo.wearwow.ui.closet.edit.ClosetSingleItemEditSelectionStore
import com.renvozo.wearwow.ui.closet.model.ClothingListItem
import com.renvozo.wearwow.utils.MainReporter

/**
 * onCalendarClick and onMatchClick may be null; their button taps are then still reported but
 * trigger nothing else.
 */
class ClothingListAdapter(
    private val onItemClick: (ClothingListItem.Item) -> Unit,
    private val onCalendarClick: ((ClothingListItem.Item) -> Unit)? = null,
    private val onMatchClick: ((ClothingListItem.Item) -> Unit)? = null,
    private val onLoadMore: (() -> Unit)? = null
) : ListAdapter<ClothingListItem, RecyclerView.ViewHolder>(DiffCallback()) {

    companion object {
        /**
         * These codes link getItemViewType to onCreateViewHolder, which throws on any other value.
         */
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_ITEM = 1
        const val VIEW_TYPE_FOOTER = 2

        // DiffUtil payloads（保持“点击后局部更新”）
        private const val PAYLOAD_CHECK_STATE = "payload_check_state"
    }

    /**
     * Assigning the current value does nothing. A real change rebinds every visible row, and each
     * ItemViewHolder compares the new value with its own lastBoundEditMode to decide whether to
     * animate.
     */
    var editMode: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            // 进入/退出时全量刷新
            notifyDataSetChanged()
        }

    /**
     * Redraws only the check icons after the selection store changes outside a card tap. For
     * example, with [Header, Item, Item, Footer] it sends PAYLOAD_CHECK_STATE to positions 1 and
     * 2, so the images and exposure reports are left alone. Outside edit mode the icons are
     * hidden, so it returns at once.
     */
    fun notifyEditSelectionUiIfNeeded() {
        if (!editMode) return
        // payload 局部刷新：只更新各单品的选中状态
        for (i in 0 until itemCount) {
            val item = getItem(i)
            if (item is ClothingListItem.Item) {
                notifyItemChanged(i, PAYLOAD_CHECK_STATE)
            }
        }
    }

    /**
     * By default nothing is loading and more pages are expected, so the footer first shows the
     * pull-up text.
     */
    private var isLoadingMore: Boolean = false
    private var hasMoreData: Boolean = true

    /**
     * Both flags are stored before a single refresh. For example, going from (false, true) to
     * (true, true) counts as changed and rebinds the last position, while the same pair again
     * causes no refresh.
     */
    fun setLoadingState(isLoading: Boolean, hasMore: Boolean) {
        val changed = this.isLoadingMore != isLoading || this.hasMoreData != hasMore
        this.isLoadingMore = isLoading
        this.hasMoreData = hasMore
        if (changed) {
            // Footer 通常在最后一项，只刷新 Footer 比 notifyDataSetChanged() 更省
            notifyItemChanged(itemCount - 1)
        }
    }

    /**
     * Changes only the loading flag and refreshes the last row, but only when the flag actually
     * changes.
     */
    fun setLoadingMore(isLoading: Boolean) {
        if (isLoadingMore != isLoading) {
            isLoadingMore = isLoading
            notifyItemChanged(itemCount - 1)
        }
    }

    /**
     * Changes only the more-data flag, with the same refresh rule as setLoadingMore.
     */
    fun setHasMoreData(hasMore: Boolean) {
        if (hasMoreData != hasMore) {
            hasMoreData = hasMore
            notifyItemChanged(itemCount - 1)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The when is exhaustive over the sealed subtypes, so it needs no else branch.
        return when (getItem(position)) {
            is ClothingListItem.Header -> VIEW_TYPE_HEADER
            is ClothingListItem.Item -> VIEW_TYPE_ITEM
            is ClothingListItem.Footer -> VIEW_TYPE_FOOTER
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                val binding = ItemClosetGroupHeaderBinding.inflate(inflater, parent, false)
                HeaderViewHolder(binding)
            }
            VIEW_TYPE_ITEM -> {
                val binding = ItemClosetClothingBinding.inflate(inflater, parent, false)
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
        // The holder casts depend on getItemViewType having created the matching holder type. The
        // footer binds from adapter fields, not from its list entry.
        when (val item = getItem(position)) {
            is ClothingListItem.Header -> (holder as HeaderViewHolder).bind(item)
            is ClothingListItem.Item -> (holder as ItemViewHolder).bind(item)
            is ClothingListItem.Footer -> (holder as FooterViewHolder).bind(isLoadingMore, hasMoreData)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Payloads can be merged, so contains is used instead of checking for a single entry. If
        // the holder or the item is not a card, the full bind path runs.
        if (payloads.contains(PAYLOAD_CHECK_STATE) && holder is ItemViewHolder) {
            val item = getItem(position)
            if (item is ClothingListItem.Item) {
                holder.updateCheckState(item)
                return
            }
        }
        // The base implementation ignores payloads and calls the two-argument onBindViewHolder.
        super.onBindViewHolder(holder, position, payloads)
    }

    // ========== ViewHolders ==========

    inner class HeaderViewHolder(private val binding: ItemClosetGroupHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ClothingListItem.Header) {
            // The header text is the string resource formatted with the subcategory name and its
            // count.
            binding.tvTitle.text = binding.root.context.getString(
                R.string.closet_category_header,
                item.subCategoryName,
                item.count
            )
        }
    }

    inner class ItemViewHolder(private val binding: ItemClosetClothingBinding) :
        RecyclerView.ViewHolder(binding.root) {

        // 跟踪上次绑定时的编辑模式，用于判断动画
        private var lastBoundEditMode: Boolean = false

        init {
            // 卡片点击（非加入日程/去搭配按钮）：编辑模式切换选中；普通模式回调点击
            binding.root.setOnClickListener {
                // The position is NO_POSITION while the row is being removed or the adapter has
                // pending updates; the tap is then dropped.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val item = getItem(position)
                    if (item is ClothingListItem.Item) {
                        if (editMode) {
                            val ctx = binding.root.context
                            // Only a Rejected result shows a toast. Afterwards the icon is read
                            // back from the store, so a rejected tap leaves it as it was.
                            when (val result = ClosetSingleItemEditSelectionStore.toggle(item.clothing)) {
                                is ClosetSingleItemEditSelectionStore.ToggleResult.Rejected -> {
                                    val msg = when (result.reason) {
                                        ClosetSingleItemEditSelectionStore.ToggleRejectReason.MAX_TOTAL ->
                                            ctx.getString(R.string.closet_edit_max_total)

                                        ClosetSingleItemEditSelectionStore.ToggleRejectReason.MAX_PER_CATEGORY ->
                                            ctx.getString(R.string.closet_edit_max_per_category)
                                    }
                                    MTToast.show(msg)
                                }

                                else -> {}
                            }
                            // 仅更新当前条目的选择 UI
                            setCheckIcon(ClosetSingleItemEditSelectionStore.isSelected(item.clothing.id))
                        } else {
                            // 单品卡片点击上报
                            MainReporter.trackClothesCardClick(
                                sourcePage = "5",
                                fromModule = "衣橱",
                                clothesType = "single",
                                clickName = "卡片",
                                clothesId = item.clothing.id
                            )
                            // The click is reported before the callback runs.
                            onItemClick(item)
                        }
                    }
                }
            }

            // 加入日程按钮点击：编辑模式禁用
            binding.layoutUsageClick.setOnClickListener {
                // Calendar taps are ignored in edit mode.
                if (editMode) return@setOnClickListener
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val item = getItem(position)
                    if (item is ClothingListItem.Item) {
                        MainReporter.trackClothesCardClick(
                            sourcePage = "5",
                            fromModule = "衣橱",
                            clothesType = "single",
                            clickName = "加入日程",
                            clothesId = item.clothing.id
                        )
                        // This callback is optional; when it is null, the tap is only reported.
                        onCalendarClick?.invoke(item)
                    }
                }
            }

            // 去搭配按钮点击：编辑模式禁用
            binding.btnMatch.setOnClickListener {
                // Match taps are ignored in edit mode, the same as calendar taps.
                if (editMode) return@setOnClickListener
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val item = getItem(position)
                    if (item is ClothingListItem.Item) {
                        MainReporter.trackClothesCardClick(
                            sourcePage = "5",
                            fromModule = "衣橱",
                            clothesType = "single",
                            clickName = "去搭配",
                            clothesId = item.clothing.id
                        )
                        // This callback is optional; when it is null, the tap is only reported.
                        onMatchClick?.invoke(item)
                    }
                }
            }
        }

        /**
         * A full bind reports an exposure every time it runs, so scrolling and the editMode rebind
         * report again. The payload path does not.
         */
        fun bind(item: ClothingListItem.Item) {
            val clothing = item.clothing
            
            // 单品卡片曝光上报
            MainReporter.trackClothesCardShow(
                sourcePage = "5",
                fromModule = "衣橱",
                clothesType = "single",
                clothesId = clothing.id
            )

            // 使用Glide加载图片，centerInside 完整显示
            Glide.with(binding.root.context)
                .load(clothing.imageUrl)
                .centerInside()
                .into(binding.ivImage)

            // 显示使用次数（有值才显示，等于0隐藏标记）
            if (clothing.usageCount > 0) {
                // A count of 0 or below hides the badge completely (GONE), so it takes no space.
                binding.tvUsageCount.visibility = View.VISIBLE
                binding.tvUsageCount.text = clothing.usageCount.toString()
            } else {
                binding.tvUsageCount.visibility = View.GONE
            }

            applyEditModeUi(item)
        }

        /**
         * Called from the payload bind; it only swaps the check drawable.
         */
        fun updateCheckState(item: ClothingListItem.Item) {
            setCheckIcon(ClosetSingleItemEditSelectionStore.isSelected(item.clothing.id))
        }

        private fun setCheckIcon(selected: Boolean) {
            binding.cbEditSelect.setImageResource(
                if (selected) R.drawable.bg_checkbox_selected else R.drawable.bg_checkbox_unselected
            )
        }

        /**
         * The animation is decided per holder. A card first bound in normal mode that is rebound
         * after editMode becomes true gets modeChanged true and slides over 250 ms. A recycled
         * holder later bound in the same mode gets false and jumps straight to the position.
         */
        private fun applyEditModeUi(item: ClothingListItem.Item) {
            // 判断模式是否发生变化（用于决定是否执行动画）
            val modeChanged = lastBoundEditMode != editMode
            lastBoundEditMode = editMode

            // In edit mode the actions are made INVISIBLE instead of GONE, so they keep their
            // height, and that height gives the image offset.
            if (editMode) {
                // 编辑模式：隐藏底部操作区，图片向下偏移
                binding.layoutBottomActions.visibility = View.INVISIBLE
                binding.cbEditSelect.visibility = View.VISIBLE
                setCheckIcon(ClosetSingleItemEditSelectionStore.isSelected(item.clothing.id))
                
                // 底部功能区高度的一半，在 post 中布局完成后再取值
                val offsetY = { binding.layoutBottomActions.height / 2f }
                
                // 只有在模式切换时才执行动画
                if (modeChanged) {
                    // The post delays reading the height until after layout, when it is no longer
                    // 0. For example, an 80 px action bar moves the image down by 40 px.
                    binding.ivImage.post {
                        binding.ivImage.animate()
                            .translationY(offsetY())
                            .setDuration(250)
                            .start()
                    }
                } else {
                    // 非模式切换时（如快速滑动），直接设置位置不做动画
                    binding.ivImage.post {
                        binding.ivImage.translationY = offsetY()
                    }
                }
            } else {
                // 普通模式：恢复
                binding.layoutBottomActions.visibility = View.VISIBLE
                // The check icon is removed from the layout in normal mode, so its stale state is
                // never visible.
                binding.cbEditSelect.visibility = View.GONE

                // 只有在模式切换时才执行动画
                if (modeChanged) {
                    // The image returns to 0 without a post, because the target does not depend on
                    // any measured size.
                    binding.ivImage.animate().translationY(0f).setDuration(250).start()
                } else {
                    // 非模式切换时（如快速滑动），直接恢复位置不做动画
                    binding.ivImage.translationY = 0f
                }
            }
        }
    }

    inner class FooterViewHolder(private val binding: ItemClosetFooterBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(isLoading: Boolean, hasMore: Boolean) {
            // The end-of-data text takes priority over the loading text, so the order of these
            // branches matters.
            binding.tvFooter.text = when {
                !hasMoreData -> binding.tvFooter.context.getString(R.string.load_more_end)
                isLoading -> binding.tvFooter.context.getString(R.string.load_more_loading)
                else -> binding.tvFooter.context.getString(R.string.load_more_pull_up)
            }
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<ClothingListItem>() {
        /**
         * A header is matched by sectionIndex, a card by clothing id, and footers always match
         * each other. Rows of different kinds never match.
         */
        override fun areItemsTheSame(oldItem: ClothingListItem, newItem: ClothingListItem): Boolean {
            return when {
                oldItem is ClothingListItem.Header && newItem is ClothingListItem.Header ->
                    oldItem.sectionIndex == newItem.sectionIndex

                oldItem is ClothingListItem.Item && newItem is ClothingListItem.Item ->
                    oldItem.clothing.id == newItem.clothing.id

                oldItem is ClothingListItem.Footer && newItem is ClothingListItem.Footer -> true
                else -> false
            }
        }

        override fun areContentsTheSame(oldItem: ClothingListItem, newItem: ClothingListItem): Boolean {
            // The check uses ==, so the equality defined by ClothingListItem's subtypes decides
            // whether a matched row is rebound.
            return oldItem == newItem
        }
    }
}
