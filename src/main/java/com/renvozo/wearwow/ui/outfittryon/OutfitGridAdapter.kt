/*
 * Grid of OutfitGridItem cells whose list changes are diffed by DiffCallback, matching rows by id
 * and comparing contents with equals. A single selection is tracked as an adapter position.
 * updateList re-derives it from the items' isSelected flags after each submit, and
 * setSelectedPosition moves it by hand. Each ViewHolder renders either an add-button cell or an
 * image cell loaded through Glide. Clicks report the item together with its current position.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvozo.wearwow.databinding.ItemOutfitGridBinding

/**
 * 装备网格适配器
 */
class OutfitGridAdapter(
    private val onItemClick: (OutfitGridItem, Int) -> Unit
) : ListAdapter<OutfitGridItem, OutfitGridAdapter.ViewHolder>(DiffCallback()) {

    /**
     * -1 means no cell is selected.
     */
    private var selectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemOutfitGridBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding, onItemClick)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // The highlight comes from the adapter's selectedPosition, not from the item's own
        // isSelected flag.
        val isSelected = position == selectedPosition
        holder.bind(item, isSelected)
    }

    /**
     * Example: moving the selection from 2 to 5 rebinds rows 2 and 5. A value of -1 on either side
     * skips that refresh.
     */
    fun setSelectedPosition(position: Int) {
        val oldPosition = selectedPosition
        selectedPosition = position
        // 刷新之前选中的项
        if (oldPosition >= 0) {
            notifyItemChanged(oldPosition)
        }
        // 刷新新选中的项
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition)
        }
    }

    fun updateList(items: List<OutfitGridItem>) {
        // The callback runs only after the diff is committed, so the index refers to the new list;
        // if no item has isSelected set, the selection becomes -1.
        submitList(items) {
            selectedPosition = items.indexOfFirst { it.isSelected }
        }
    }

    class ViewHolder(
        private val binding: ItemOutfitGridBinding,
        private val onItemClick: (OutfitGridItem, Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: OutfitGridItem, isSelected: Boolean) {
            // 处理添加按钮
            if (item.isAddButton) {
                binding.ivAddItem.visibility = View.VISIBLE
                binding.ivItemImage.visibility = View.GONE
                binding.ivDetailIcon.visibility = View.GONE
                binding.viewSelectedBorder.visibility = View.GONE
            } else {
                binding.ivAddItem.visibility = View.GONE
                binding.ivItemImage.visibility = View.VISIBLE
                binding.ivDetailIcon.visibility = View.VISIBLE

                // 加载图片
                item.imageUrl?.let { url ->
                    Glide.with(binding.root.context)
                        .load(url)
                        .centerCrop()
                        .placeholder(android.R.color.darker_gray)
                        .error(android.R.color.darker_gray)
                        .into(binding.ivItemImage)
                } ?: run {
                    // A null URL cancels any pending Glide load and empties the view, so a
                    // recycled holder does not show the previous item's image.
                    Glide.with(binding.root.context).clear(binding.ivItemImage)
                    binding.ivItemImage.setImageDrawable(null)
                }

                // 显示选中状态
                if (isSelected) {
                    binding.viewSelectedBorder.visibility = View.VISIBLE
                    binding.frameImageContainer.background = ColorDrawable(Color.parseColor("#3C3C3C"))
                } else {
                    binding.viewSelectedBorder.visibility = View.GONE
                    binding.frameImageContainer.background = ColorDrawable(Color.parseColor("#3C3C3C"))
                }
            }

            // 设置点击事件
            binding.root.setOnClickListener {
                // The position is read when the click happens, not when the cell is bound, so it
                // reflects any later moves.
                onItemClick(item, bindingAdapterPosition)
            }

            // 设置详情图标点击事件
            binding.ivDetailIcon.setOnClickListener {
                // The detail icon is hidden on the add-button cell, and this check also keeps it
                // from reacting there.
                if (!item.isAddButton) {
                    Toast.makeText(
                        binding.root.context,
                        "查看详情: ${item.title}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    private class DiffCallback : DiffUtil.ItemCallback<OutfitGridItem>() {
        /**
         * Rows are matched by id; areContentsTheSame then decides whether a matched row needs
         * rebinding.
         */
        override fun areItemsTheSame(oldItem: OutfitGridItem, newItem: OutfitGridItem): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: OutfitGridItem, newItem: OutfitGridItem): Boolean {
            return oldItem == newItem
        }
    }
}
