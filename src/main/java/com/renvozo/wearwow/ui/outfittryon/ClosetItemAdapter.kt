/*
 * Feeds a grid of closet clothes, optionally preceded by an add tile. Whether the add tile exists
 * depends only on onAddClick being non-null. Every position conversion adds or subtracts that
 * one-slot offset, so items[i] sits at adapter position i+1 when the tile is present. The adapter
 * keeps a single selected id; setSelectedItem refreshes only the old and new rows.
 * getPositionForId and getItemAtPosition translate between ids, item indices and adapter positions
 * for the caller.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renvozo.wearwow.data.model.ClosetClothesItem
import com.renvozo.wearwow.databinding.ItemAddPhotoBinding
import com.renvozo.wearwow.databinding.ItemClosetClothBinding

/**
 * 衣柜服饰RecyclerView适配器
 */
class ClosetItemAdapter(
    private val onAddClick: (() -> Unit)?,
    private val onItemClick: ((ClosetClothesItem, Int) -> Unit)?,
    private val onExpandClick: ((ClosetClothesItem) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<ClosetClothesItem>()
    private var selectedItemId: String? = null

    companion object {
        private const val TYPE_ADD = 0
        private const val TYPE_ITEM = 1
    }

    /**
     * 设置服饰列表
     */
    fun submitList(newItems: List<ClosetClothesItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * 设置当前选中的服饰
     */
    fun setSelectedItem(itemId: String?) {
        // Returning early on the same id avoids needless refreshes. Passing null clears the
        // selection and refreshes only the previous row.
        if (selectedItemId == itemId) return
        val prevId = selectedItemId
        selectedItemId = itemId
        // 只刷新选中变化的两个位置
        prevId?.let { id ->
            val idx = items.indexOfFirst { it.id == id }
            if (idx >= 0) notifyItemChanged(if (onAddClick != null) idx + 1 else idx)
        }
        itemId?.let { id ->
            val idx = items.indexOfFirst { it.id == id }
            if (idx >= 0) notifyItemChanged(if (onAddClick != null) idx + 1 else idx)
        }
    }

    /**
     * 获取指定 id 的 adapter 位置（含 addItem 偏移），找不到返回 -1
     */
    fun getPositionForId(itemId: String?): Int {
        // Null or empty ids return -1 without searching. Example: with the add tile present and
        // the id at index 2, the result is 3.
        if (itemId.isNullOrEmpty()) return -1
        val idx = items.indexOfFirst { it.id == itemId }
        return if (idx >= 0) (if (onAddClick != null) 1 else 0) + idx else -1
    }

    /**
     * 将服饰添加到列表顶部
     */
    fun addItemToTop(item: ClosetClothesItem) {
        items.add(0, item)
        val addButtonOffset = if (onAddClick != null) 1 else 0
        // The new item lands just after the add tile, so the insert is reported at position 1, or
        // 0 without the tile, and the existing rows shift down by one.
        notifyItemInserted(addButtonOffset)
    }

    /**
     * 根据位置获取服饰
     */
    fun getItemAtPosition(adapterPosition: Int): ClosetClothesItem? {
        val offset = if (onAddClick != null) 1 else 0
        val itemIndex = adapterPosition - offset
        return if (itemIndex in items.indices) items[itemIndex] else null
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && onAddClick != null) TYPE_ADD else TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_ADD) {
            val binding = ItemAddPhotoBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            // getItemViewType yields TYPE_ADD only when onAddClick is non-null, so this branch
            // always has a callback.
            AddViewHolder(binding, onAddClick!!)
        } else {
            val binding = ItemClosetClothBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            ClothViewHolder(binding, onItemClick, onExpandClick)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // 保持宽高一致
        holder.itemView.post {
            val w = holder.itemView.width
            if (w > 0) {
                val lp = holder.itemView.layoutParams
                if (lp.height != w) {
                    lp.height = w
                    holder.itemView.layoutParams = lp
                }
            }
        }
        when (holder) {
            is AddViewHolder -> holder.bind()
            is ClothViewHolder -> {
                val itemIndex = if (onAddClick != null) position - 1 else position
                val item = items[itemIndex]
                val isSelected = item.id == selectedItemId
                holder.bind(item, isSelected, position)
            }
        }
    }

    override fun getItemCount(): Int {
        return (if (onAddClick != null) 1 else 0) + items.size
    }
}
