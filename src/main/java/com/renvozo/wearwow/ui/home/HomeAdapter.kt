/*
 * Feeds a RecyclerView whose positions run in this order: an optional leading add cell, then one
 * card per HomeItem, then a load-more footer that exists only while the list is non-empty. Every
 * item index is shifted by addCellCount(), so any code that turns an index into an adapter
 * position must add it, as getPositionForId and setSelectedItem do. submitList either appends with
 * a ranged insert, when the old items are an unchanged prefix of the new list, or replaces
 * everything. Loading, has-more and selection state live in fields and reach the views only
 * through change notifications followed by a rebind.
 */
package com.renvozo.wearwow.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.HomeFeedItem
import com.renvozo.wearwow.databinding.ItemTryonInspirationBinding

/**
 * 首页图片列表 Adapter
 */
class HomeAdapter(
    private val showAddButton: Boolean = false, // 是否显示添加按钮
    private val onAddClick: (() -> Unit)? = null, // 添加按钮点击回调
    private val onItemClick: ((HomeItem) -> Unit)? = null, // 卡片点击回调
    private val getFeedItemById: ((String) -> HomeFeedItem?)? = null, // 通过 itemId 获取 HomeFeedItem
    private val onViewFullImageClick: ((HomeItem) -> Unit)? = null // "查看全图"按钮点击回调
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View types returned by getItemViewType; onCreateViewHolder falls back to a card holder for
     * anything other than add or footer.
     */
    companion object {
        private const val TYPE_ITEM = 0
        const val TYPE_FOOTER = 1
        private const val TYPE_ADD = 2
    }

    /**
     * Backing list; adapter position = index + addCellCount().
     */
    private val items = mutableListOf<HomeItem>()
    /**
     * Footer state is handed to LoadMoreViewHolder on each bind; hasMoreData starts true before
     * the first submitList.
     */
    private var isLoadingMore = false
    private var hasMoreData = true
    /**
     * Compared against item.id at bind time, so only notified positions pick up a change.
     */
    private var selectedItemId: String? = null

    /**
     * 设置当前选中项（用于显示选中背景色）
     * @param itemId 选中项的 ID，null 表示无选中项
     */
    fun setSelectedItem(itemId: String?) {
        // The old id is kept before overwriting so both the previous and the new card are rebound;
        // passing the same id twice notifies that position twice.
        val oldSelectedId = selectedItemId
        selectedItemId = itemId
        
        // 刷新新旧选中项的状态
        if (oldSelectedId != null) {
            val oldIndex = items.indexOfFirst { it.id == oldSelectedId }
            if (oldIndex >= 0) {
                // Same shift as addCellCount(): with the add button shown, index 2 becomes
                // position 3.
                val position = if (showAddButton) oldIndex + 1 else oldIndex
                notifyItemChanged(position)
            }
        }
        if (itemId != null) {
            val newIndex = items.indexOfFirst { it.id == itemId }
            if (newIndex >= 0) {
                val position = if (showAddButton) newIndex + 1 else newIndex
                notifyItemChanged(position)
            }
        }
    }

    /**
     * 根据 item id 获取其在 RecyclerView 中的 position
     * @param itemId 要查找的 item id
     * @return 该 item 在 RecyclerView 中的 position，若未找到则返回 -1
     */
    fun getPositionForId(itemId: String?): Int {
        // Null or empty ids return -1 without searching.
        if (itemId.isNullOrEmpty()) return -1
        val index = items.indexOfFirst { it.id == itemId }
        // With the add button shown, an item at index 0 maps to position 1; with it hidden, it
        // maps to 0.
        return if (index >= 0) index + addCellCount() else -1
    }

    private fun addCellCount(): Int = if (showAddButton) 1 else 0

    /** Footer 所在的 adapter position（有数据时在最后一项） */
    private fun footerPosition(): Int = addCellCount() + items.size

    /**
     * An empty list has no footer, so it shows at most the add cell.
     */
    private fun hasFooter(): Boolean = items.isNotEmpty()

    /**
     * @param newItems 新的数据列表
     * @param hasMore 是否还有更多数据
     */
    fun submitList(newItems: List<HomeItem>, hasMore: Boolean = true) {
        // Old size and has-more are captured before mutation: they set the insert range and decide
        // whether the footer changed.
        val oldSize = items.size
        val oldHasMore = hasMoreData
        
        // 检查是否为增量添加场景
        if (oldSize > 0 && newItems.size > oldSize) {
            // 检查前 oldSize 个项目是否相同
            var isIncrementalAdd = true
            // Only ids are compared, so an item whose content changed under the same id is not
            // rebound. Example: old [a,b], new [a,b,c,d] gives an insert at addCellCount()+2 with
            // count 2.
            for (i in 0 until oldSize) {
                if (items[i].id != newItems[i].id) {
                    isIncrementalAdd = false
                    break
                }
            }
            
            if (isIncrementalAdd) {
                // 增量添加场景：只添加新增的项目
                val addedCount = newItems.size - oldSize
                items.clear()
                items.addAll(newItems)
                hasMoreData = hasMore
                
                // 通知新增项已插入
                notifyItemRangeInserted(addCellCount() + oldSize, addedCount)
                
                // 如果 hasMoreData 状态变化，更新 Footer
                if (oldHasMore != hasMoreData) {
                    // footerPosition() is read after items were replaced, so it points at the
                    // footer's new position.
                    notifyItemChanged(footerPosition())
                }
                return
            }
        }
        
        // 其他场景：完全替换
        items.clear()
        // Covers first load, shrinking, same-size and changed-prefix lists; notifyDataSetChanged
        // rebinds every row, including the footer.
        items.addAll(newItems)
        hasMoreData = hasMore
        notifyDataSetChanged()
    }

    fun setLoadingMore(loading: Boolean) {
        // Unchanged values cause no rebind.
        if (isLoadingMore != loading) {
            isLoadingMore = loading
            // With an empty list only the field is updated; the value is read when a footer is
            // next bound.
            if (hasFooter() && footerPosition() < itemCount) {
                notifyItemChanged(footerPosition())
            }
        }
    }

    fun setHasMoreData(hasMore: Boolean) {
        if (hasMoreData != hasMore) {
            hasMoreData = hasMore
            if (hasFooter() && footerPosition() < itemCount) {
                notifyItemChanged(footerPosition())
            }
        }
    }

    /**
     * The add check comes first. Example: add button shown and 3 items gives 0 = add, 1..3 =
     * cards, 4 = footer.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            showAddButton && position == 0 -> TYPE_ADD
            hasFooter() && position == footerPosition() -> TYPE_FOOTER
            else -> TYPE_ITEM
        }
    }

    /**
     * The footer inflates the platform simple_list_item_1 layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ADD -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_add_photo, parent, false)
                AddPhotoViewHolder(view, onAddClick)
            }
            TYPE_FOOTER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(android.R.layout.simple_list_item_1, parent, false)
                LoadMoreViewHolder(view)
            }
            else -> {
                val binding = ItemTryonInspirationBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                HomeViewHolder(binding, onItemClick, getFeedItemById, onViewFullImageClick)
            }
        }
    }

    /**
     * Dispatch is by holder class; cards read items[position - addCellCount()].
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AddPhotoViewHolder -> holder.bind()
            is HomeViewHolder -> {
                val item = items[position - addCellCount()]
                val isSelected = item.id == selectedItemId
                holder.bind(item, isSelected)
            }
            is LoadMoreViewHolder -> holder.bind(isLoadingMore, hasMoreData)
        }
    }

    /**
     * Full span can only be set on StaggeredGridLayoutManager params, so other layout managers
     * skip this block.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // 瀑布流中，加载更多/添加按钮 Footer 设置为全宽显示
        val lp = holder.itemView.layoutParams
        if (lp is StaggeredGridLayoutManager.LayoutParams) {
            val position = holder.bindingAdapterPosition
            // A holder that is no longer bound reports NO_POSITION and is left unchanged.
            if (position != RecyclerView.NO_POSITION) {
                val type = getItemViewType(position)
                if (type == TYPE_FOOTER || type == TYPE_ADD) {
                    lp.isFullSpan = true
                }
            }
        }
    }

    /**
     * Add cell + items + footer, e.g. 1 + 3 + 1 = 5; an empty list with the add button gives 1.
     */
    override fun getItemCount(): Int {
        return addCellCount() + items.size + if (hasFooter()) 1 else 0
    }
}
