/*
 * Shows wardrobe items in a list where each row has a checkbox view, and tracks which items are
 * ticked. submitList replaces the data and ticks every item. setSelected and toggleSelected change
 * one item and refresh only its row. A set answers membership checks during binding, while a
 * parallel list keeps the order in which ids became selected; getSelectedItems uses that order for
 * its result. Row taps go only to the caller's callback, so the caller must call toggleSelected or
 * setSelected to change the tick.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.ui.home.suitpin.SuitPinCardView

/**
 * 调整套装服饰列表适配器
 * 使用 SuitPinCardView 显示服饰
 */
class AdjustOutfitAdapter(
    private val onItemClick: (PersonalWardrobeItem) -> Unit
) : RecyclerView.Adapter<AdjustOutfitAdapter.ViewHolder>() {

    private val items = mutableListOf<PersonalWardrobeItem>()
    /**
     * Selection is keyed by clothesId, so items that share a clothesId share one selection entry.
     */
    private val selectedIds = mutableSetOf<String>()

    /** 维护选中项的顺序列表 */
    private val selectedOrder = mutableListOf<String>()

    /**
     * Both selection structures are cleared before refilling, so no id from the previous list
     * carries over.
     */
    fun submitList(newItems: List<PersonalWardrobeItem>) {
        items.clear()
        items.addAll(newItems)
        selectedIds.clear()
        selectedOrder.clear()
        // 默认全选
        newItems.forEach {
            selectedIds.add(it.clothesId)
            selectedOrder.add(it.clothesId)
        }
        notifyDataSetChanged()
    }

    /**
     * 设置指定项为选中/未选中状态
     */
    fun setSelected(item: PersonalWardrobeItem, selected: Boolean) {
        val clothesId = item.clothesId
        if (selected) {
            selectedIds.add(clothesId)
            // The contains check keeps an id from being listed twice when an item that is already
            // selected is selected again.
            if (!selectedOrder.contains(clothesId)) {
                selectedOrder.add(clothesId)
            }
        } else {
            selectedIds.remove(clothesId)
            selectedOrder.remove(clothesId)
        }
        val pos = items.indexOfFirst { it.clothesId == clothesId }
        if (pos >= 0) notifyItemChanged(pos)
    }

    /**
     * 切换指定项的选中状态
     */
    fun toggleSelected(item: PersonalWardrobeItem) {
        val clothesId = item.clothesId
        if (selectedIds.contains(clothesId)) {
            selectedIds.remove(clothesId)
            selectedOrder.remove(clothesId)
        } else {
            selectedIds.add(clothesId)
            selectedOrder.add(clothesId)
        }
        val pos = items.indexOfFirst { it.clothesId == clothesId }
        if (pos >= 0) notifyItemChanged(pos)
    }

    /**
     * 获取当前已选中的服饰列表
     */
    fun getSelectedItems(): List<PersonalWardrobeItem> {
        // The result follows selection order, not list order. For example, with A, B and C all
        // selected, deselecting and then reselecting A gives B, C, A. Ids with no matching item
        // are dropped.
        return selectedOrder.mapNotNull { clothesId ->
            items.find { it.clothesId == clothesId }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_adjust_outfit, parent, false)
        return ViewHolder(view, onItemClick)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], selectedIds.contains(items[position].clothesId))
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(
        itemView: View,
        private val onItemClick: (PersonalWardrobeItem) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        private val suitPinCard: SuitPinCardView = itemView.findViewById(R.id.suit_pin_card)
        private val viewCheckbox: View = itemView.findViewById(R.id.view_checkbox)

        fun bind(item: PersonalWardrobeItem, selected: Boolean) {
            suitPinCard.updateWith(item, true)
            viewCheckbox.setBackgroundResource(
                if (selected) R.drawable.bg_checkbox_selected
                else R.drawable.bg_checkbox_unselected
            )
            itemView.setOnClickListener { onItemClick(item) }
        }
    }
}
