/*
 * Shows a closet grid where position 0 is a fixed "add photo" cell, positions 1 to n show
 * items[position - 1], and a load-more footer follows whenever the list is non-empty. submitList
 * either inserts only the appended tail or resets everything. setLoadingMore and setHasMoreData
 * refresh only the footer row. Selection is kept as an ID and matched against three ID fields, so
 * it survives reloads and position shifts. setSelectedItem repaints only the rows it affects.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.databinding.ItemOutfitClosetBinding

/**
 * 衣橱适配器
 * 第一个 item 固定为"添加照片"，其余为用户已添加的装备
 * 实现上拉加载更多
 */
class OutfitClosetAdapter(
    private val onAddClick: (() -> Unit)? = null,
    private val onItemClick: ((PersonalWardrobeItem, Int) -> Unit)? = null,
    private val onViewFullImageClick: ((PersonalWardrobeItem) -> Unit)? = null,
    val fromSuit : Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every conversion between a list index and an adapter position adds or subtracts
     * ADD_CELL_COUNT, and getItemViewType treats position 0 as the add cell.
     */
    companion object {
        /** “添加照片”项占用的位置数 */
        private const val ADD_CELL_COUNT = 1

        /** 添加照片项（位于第一个位置） */
        private const val TYPE_ADD = 0
        /** 装备项 */
        private const val TYPE_ITEM = 1
        /** 加载更多底部提示（位于列表末尾） */
        const val TYPE_FOOTER = 2
    }

    /**
     * Backing list whose indices are offset by ADD_CELL_COUNT from adapter positions; only
     * submitList replaces its contents.
     */
    private val items = mutableListOf<PersonalWardrobeItem>()

    /** 当前选中的装备 ID（用于显示选中状态） */
    private var selectedItemId: String? = null

    /**
     * A null ID never matches; otherwise the item matches on clothesId, tryOnOutfitId, or a
     * non-blank mainClothesId, so one selection ID can come from any of these fields.
     */
    private fun matchesItemId(item: PersonalWardrobeItem, itemId: String?): Boolean {
        if (itemId == null) return false
        return item.clothesId == itemId ||
            item.tryOnOutfitId == itemId ||
            (!item.mainClothesId.isNullOrBlank() && item.mainClothesId == itemId)
    }

    /**
     * 设置当前选中的装备
     * @param itemId 装备ID，null表示不选中任何装备
     */
    fun setSelectedItem(itemId: String?) {
        // Setting the same ID again does nothing, which avoids redundant rebinds.
        if (selectedItemId != itemId) {
            val oldSelectedId = selectedItemId
            selectedItemId = itemId

            // 刷新旧选中项和新选中项
            var oldSelectedPosition = -1
            var newSelectedPosition = -1

            // Only the first matching item is refreshed for each ID; onBindViewHolder recomputes
            // the border from selectedItemId, so rebinding these two rows is enough.
            if (oldSelectedId != null) {
                oldSelectedPosition = items.indexOfFirst { matchesItemId(it, oldSelectedId) }
                if (oldSelectedPosition >= 0) {
                    notifyItemChanged(oldSelectedPosition + ADD_CELL_COUNT) // 加上“添加照片”项
                }
            }

            if (itemId != null) {
                newSelectedPosition = items.indexOfFirst { matchesItemId(it, itemId) }
                if (newSelectedPosition >= 0) {
                    notifyItemChanged(newSelectedPosition + ADD_CELL_COUNT) // 加上“添加照片”项
                }
            }
        }
    }

    /**
     * 根据装备ID获取对应的 RecyclerView adapter position
     * @param itemId 装备ID，null或空时返回-1
     * @return adapter position，-1表示未找到
     */
    fun getPositionForId(itemId: String?): Int {
        // A null or empty ID returns -1 before searching.
        if (itemId.isNullOrEmpty()) {
            return -1
        }

        // Example: a match at list index 1 returns adapter position 2, because the add cell
        // occupies position 0.
        val index = items.indexOfFirst { matchesItemId(it, itemId) }
        return if (index >= 0) {
            index + ADD_CELL_COUNT // 加上“添加照片”项
        } else {
            -1
        }
    }

    /**
     * Position 0 gives index -1, and the footer position gives index items.size, so both return
     * null instead of throwing.
     */
    fun getItemAtPosition(adapterPosition: Int): PersonalWardrobeItem? {
        val index = adapterPosition - ADD_CELL_COUNT
        if (index !in items.indices) return null
        return items[index]
    }

    /** loading_more footer adapter position */
    private val footerPosition: Int get() = ADD_CELL_COUNT + items.size

    /** 是否有 footer 项 */
    private val hasFooter: Boolean get() = items.isNotEmpty()

    private var isLoadingMore = false
    private var hasMoreData = true

    fun submitList(newItems: List<PersonalWardrobeItem>, hasMore: Boolean = true) {
        val oldSize = items.size
        val oldHasMore = hasMoreData

        // An update counts as an append only if it is longer and keeps the same clothesId at every
        // old index. Example: old [a,b], new [a,b,c] inserts one row at position 3, while new
        // [b,a,c] falls back to a full refresh.
        val isAppend = oldSize > 0 && newItems.size > oldSize &&
            (0 until oldSize).all { i -> this.items[i].clothesId == newItems[i].clothesId }

        hasMoreData = hasMore

        if (isAppend) {
            val insertCount = newItems.size - oldSize
            this.items.clear()
            this.items.addAll(newItems)
            notifyItemRangeInserted(ADD_CELL_COUNT + oldSize, insertCount)
            // 只有当 hasMoreData 发生变化时，才更新 footer
            if (hasMoreData != oldHasMore) {
                // Runs after the items are added, so footerPosition already points past the new
                // rows.
                notifyItemChanged(footerPosition)
            }
        } else {
            this.items.clear()
            this.items.addAll(newItems)
            notifyDataSetChanged()
        }
    }

    fun setLoadingMore(loading: Boolean) {
        if (isLoadingMore != loading) {
            isLoadingMore = loading
            // The footer exists only when the list is non-empty; otherwise just the flag is
            // stored, and it is read on the next bind.
            if (hasFooter && footerPosition < itemCount) {
                notifyItemChanged(footerPosition)
            }
        }
    }

    fun setHasMoreData(hasMore: Boolean) {
        if (hasMoreData != hasMore) {
            hasMoreData = hasMore
            if (hasFooter && footerPosition < itemCount) {
                notifyItemChanged(footerPosition)
            }
        }
    }

    /**
     * Position 0 is checked first, so the add cell wins even when the list is empty and no footer
     * exists.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> TYPE_ADD
            hasFooter && position == footerPosition -> TYPE_FOOTER
            else -> TYPE_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ADD -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_add_photo, parent, false)
                AddPhotoViewHolder(view)
            }
            TYPE_FOOTER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(android.R.layout.simple_list_item_1, parent, false)
                LoadMoreViewHolder(view)
            }
            else -> {
                val binding = ItemOutfitClosetBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ClosetItemViewHolder(binding, onViewFullImageClick)
            }
        }
    }

    /**
     * The footer is made full-span at attach time so that in a staggered grid it stretches across
     * all columns instead of filling one column slot.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val lp = holder.itemView.layoutParams
        if (lp is StaggeredGridLayoutManager.LayoutParams) {
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION && getItemViewType(position) == TYPE_FOOTER) {
                lp.isFullSpan = true
            }
        }
    }

    /**
     * Item rows subtract ADD_CELL_COUNT to index items, and the selected flag is re-derived from
     * selectedItemId on every bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AddPhotoViewHolder -> holder.bind()
            is ClosetItemViewHolder -> holder.bind(items[position - ADD_CELL_COUNT], matchesItemId(items[position - ADD_CELL_COUNT], selectedItemId), position)
            is LoadMoreViewHolder -> holder.bind(isLoadingMore, hasMoreData)
        }
    }

    override fun getItemCount(): Int {
        return ADD_CELL_COUNT + items.size + if (hasFooter) 1 else 0
    }

    /**
     * “添加照片”项视图持有者
     */
    inner class AddPhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            itemView.setOnClickListener {
                onAddClick?.invoke()
            }
        }
    }

    /**
     * 装备项视图持有者
     * @param onViewFullImageClick 点击放大图标的回调，为null时隐藏放大按钮
     */
    inner class ClosetItemViewHolder(
        private val binding: ItemOutfitClosetBinding,
        private val onViewFullImageClick: ((PersonalWardrobeItem) -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * adapterPosition is captured at bind time and passed unchanged to onItemClick when the
         * card is clicked.
         */
        fun bind(item: PersonalWardrobeItem, isSelected: Boolean = false, adapterPosition: Int = RecyclerView.NO_POSITION) {
            // 设置选中状态：显示选中边框
            binding.viewSelectedBorder.visibility = if (isSelected) View.VISIBLE else View.GONE

            // 使用 SuitPinCardView 展示装备
            binding.suitPinCardView.updateWith(item)

            // 设置放大镜图标点击事件
            binding.ivViewFullImage.setOnClickListener {
                onViewFullImageClick?.invoke(item)
            }
            // 放大按钮仅在传入回调时显示
            binding.ivViewFullImage.visibility = if (onViewFullImageClick != null) View.VISIBLE else View.GONE

            // 设置点击事件
            binding.root.setOnClickListener {
                onItemClick?.invoke(item, adapterPosition)
            }
        }
    }

    /**
     * 加载更多底部提示位视图持有者
     */
    inner class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The footer reuses the platform's single-line list layout and styles its text here once
         * per holder rather than on every bind.
         */
        private val textView: TextView = itemView.findViewById(android.R.id.text1)

        init {
            textView.apply {
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                setPadding(0, 32, 0, 32)
                textSize = 14f
                setTextColor(android.graphics.Color.parseColor("#999999"))
            }
        }

        fun bind(isLoading: Boolean, hasMoreData: Boolean) {
            // The end-of-data text takes priority over the loading text. When idle, the pull-up
            // hint is shown unless fromSuit is set, in which case the text is empty.
            textView.text = when {
                !hasMoreData -> textView.context.getString(R.string.load_more_end)
                isLoading -> textView.context.getString(R.string.load_more_loading)
                else -> if (fromSuit) "" else textView.context.getString(R.string.load_more_pull_up)
            }
        }
    }
}
