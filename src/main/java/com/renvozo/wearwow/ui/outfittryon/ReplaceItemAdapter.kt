/*
 * Shows candidate closet items as images with at most one marked as selected. A tap only passes
 * the item to onItemClick; the row is marked only after the caller passes the item back to
 * setSelectedItem. submitList replaces the whole list and redraws every row, while setSelectedItem
 * redraws just the old and new selected rows, found by id. The selection is kept apart from the
 * list, so it outlives submitList even when that item is no longer shown.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.ClosetClothesItem

/**
 * 更换单品弹窗中分类下的候选单品列表，仅支持单选。
 */
class ReplaceItemAdapter(
    private val onItemClick: (ClosetClothesItem) -> Unit
) : RecyclerView.Adapter<ReplaceItemAdapter.ViewHolder>() {

    private val items = mutableListOf<ClosetClothesItem>()
    /**
     * Compared by id, not by reference, so a different object with the same id still shows as
     * selected.
     */
    private var selectedItem: ClosetClothesItem? = null

    fun submitList(newItems: List<ClosetClothesItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * Selecting B after A refreshes A's row, then B's row; an item whose id is not in the current
     * list is stored but refreshes no row.
     */
    fun setSelectedItem(item: ClosetClothesItem?) {
        val prev = selectedItem
        selectedItem = item
        prev?.let { p ->
            val i = items.indexOfFirst { it.id == p.id }
            if (i >= 0) notifyItemChanged(i)
        }
        item?.let { sel ->
            val i = items.indexOfFirst { it.id == sel.id }
            if (i >= 0) notifyItemChanged(i)
        }
    }

    fun getSelectedItem(): ClosetClothesItem? = selectedItem

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_replace_cloth, parent, false)
        return ViewHolder(view, onItemClick)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, item.id == selectedItem?.id)
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(
        itemView: View,
        private val onItemClick: (ClosetClothesItem) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        private val ivImage: ImageView = itemView.findViewById(R.id.iv_image)
        private val viewSelectedBorder: View = itemView.findViewById(R.id.view_selected_border)

        fun bind(item: ClosetClothesItem, isSelected: Boolean) {
            Glide.with(itemView.context)
                .load(item.imgUrl.ifEmpty { item.imgMattingUrl })
                .placeholder(R.color.background_gray)
                .error(R.color.background_gray)
                .into(ivImage)
            viewSelectedBorder.visibility = if (isSelected) View.VISIBLE else View.GONE
            // Rebound on every bind so a recycled view reports the item it now shows.
            itemView.setOnClickListener { onItemClick(item) }
        }
    }
}
