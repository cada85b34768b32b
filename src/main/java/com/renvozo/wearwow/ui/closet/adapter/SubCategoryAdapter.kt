/*
 * Shows a list of sub-category names with one row drawn as selected. ListAdapter diffs each
 * submitted list by id and by equality, while the highlighted row is tracked separately as a plain
 * position. A click passes its position and item up to the caller, and the adapter never moves the
 * highlight on its own, so the caller must call updateSelectedIndex to change it.
 */
package com.renvozo.wearwow.ui.closet.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.ItemClosetSubCategoryBinding
import com.renvozo.wearwow.ui.closet.model.SubCategoryItem

/**
 * 子分类适配器
 * - 支持选中态高亮
 */
class SubCategoryAdapter(
    private val onItemClick: (position: Int, item: SubCategoryItem) -> Unit
) : ListAdapter<SubCategoryItem, SubCategoryAdapter.ViewHolder>(DiffCallback()) {

    /** 当前选中位置 */
    private var selectedIndex = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemClosetSubCategoryBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Selection is matched by position, not by item id, so after a submitted list reorders or
        // removes rows the highlight stays on the same index.
        holder.bind(getItem(position), position == selectedIndex)
    }

    /**
     * 更新选中位置
     */
    fun updateSelectedIndex(index: Int) {
        // Returning early when the index is unchanged avoids rebinding the same row for nothing.
        if (selectedIndex == index) return
        val oldIndex = selectedIndex
        selectedIndex = index
        // Only the old and new rows are rebound. For example, moving from 0 to 3 notifies
        // positions 0 and 3, and onBindViewHolder recomputes isSelected for each of them.
        notifyItemChanged(oldIndex)
        notifyItemChanged(index)
    }

    inner class ViewHolder(
        private val binding: ItemClosetSubCategoryBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                // The position is read when the click happens, not captured at bind time, so it
                // follows later moves. It is NO_POSITION while the row is being removed or a
                // layout is pending, and the click is then ignored.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(position, getItem(position))
                }
            }
        }

        /**
         * Both branches set the background, the colour and the typeface, because a recycled holder
         * still carries the previous row's look.
         */
        fun bind(item: SubCategoryItem, isSelected: Boolean) {
            binding.tvName.text = item.name

            if (isSelected) {
                binding.layoutRoot.setBackgroundResource(R.drawable.bg_closet_sub_category_selected)
                binding.tvName.setTextColor(binding.root.context.getColor(R.color.text_primary))
                binding.tvName.setTypeface(null, Typeface.BOLD)
            } else {
                binding.layoutRoot.setBackgroundResource(R.color.background)
                binding.tvName.setTextColor(binding.root.context.getColor(R.color.text_secondary))
                binding.tvName.setTypeface(null, Typeface.NORMAL)
            }
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<SubCategoryItem>() {
        override fun areItemsTheSame(oldItem: SubCategoryItem, newItem: SubCategoryItem): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: SubCategoryItem, newItem: SubCategoryItem): Boolean {
            // Contents are compared with equals. An item that keeps its id but changes its name is
            // rebound in place instead of being removed and inserted.
            return oldItem == newItem
        }
    }
}
