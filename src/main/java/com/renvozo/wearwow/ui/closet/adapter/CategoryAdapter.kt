/*
 * Shows closet categories as rows with a name, an optional count badge and an optional image, and
 * highlights one row. Rows come from a submitted list diffed by id. Clicks only report the
 * position and item. The highlight moves only through updateSelectedIndex, which redraws just two
 * rows through a payload, so their images are not reloaded.
 */
package com.renvozo.wearwow.ui.closet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.ItemClosetCategoryBinding
import com.renvozo.wearwow.ui.closet.model.CategoryItem

/**
 * Category Adapter
 */
class CategoryAdapter(
    private val onItemClick: (Int, CategoryItem) -> Unit
) : ListAdapter<CategoryItem, CategoryAdapter.ViewHolder>(DiffCallback()) {

    /**
     * This is a position, not an id, so submitting a new list does not change which position is
     * highlighted.
     */
    private var selectedIndex: Int = 0

    companion object {
        private const val PAYLOAD_SELECTED_CHANGED = "selected_changed"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemClosetCategoryBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position), position == selectedIndex)
    }

    /**
     * The selection payload restyles colours only and skips the text and image loading. Any other
     * payload, or none, falls through to the full bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.contains(PAYLOAD_SELECTED_CHANGED)) {
            // Only update selected state, no full rebind
            holder.bindSelectedState(getItem(position), position == selectedIndex)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * Update selected index for highlighting selected item
     */
    fun updateSelectedIndex(index: Int) {
        // A repeat of the current index, or one outside the list (e.g. 5 with 3 items), is ignored
        // and nothing is redrawn.
        if (selectedIndex != index && index in 0 until itemCount) {
            // The old index is kept so that both the row losing the highlight and the row gaining
            // it are redrawn.
            val previousIndex = selectedIndex
            selectedIndex = index
            // Only update previous and current items
            notifyItemChanged(previousIndex, PAYLOAD_SELECTED_CHANGED)
            notifyItemChanged(index, PAYLOAD_SELECTED_CHANGED)
        }
    }

    inner class ViewHolder(private val binding: ItemClosetCategoryBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                // The position is read at click time, so a row moved by a diff reports where it is
                // now. NO_POSITION, seen during removal, is ignored.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(position, getItem(position))
                }
            }
        }

        /**
         * A count of 0 hides the badge. A null or empty icon clears the image so a recycled row
         * drops the previous picture.
         */
        fun bind(item: CategoryItem, isSelected: Boolean) {
            // Bind data
            binding.tvName.text = item.name

            // Count badge
            if (item.count > 0) {
                binding.tvCount.isVisible = true
                binding.tvCount.text = item.count.toString()
            } else {
                binding.tvCount.isVisible = false
            }

            // Icon
            if (!item.icon.isNullOrEmpty()) {
                Glide.with(binding.ivIcon.context)
                    .load(item.icon)
                    .centerCrop()
                    .into(binding.ivIcon)
            } else {
                binding.ivIcon.setImageDrawable(null)
            }

            // Selected state
            bindSelectedState(item, isSelected)
        }

        /**
         * Used by both bind and the payload path. Selected rows get the selected background and a
         * dark badge with white text.
         */
        fun bindSelectedState(item: CategoryItem, isSelected: Boolean) {
            // Icon background
            binding.layoutIcon.setBackgroundResource(
                if (isSelected) R.drawable.bg_closet_category_selected
                else R.drawable.bg_closet_category_normal
            )

            // Count badge
            binding.tvCount.setBackgroundResource(
                if (isSelected) R.drawable.bg_closet_badge_dark
                else R.drawable.bg_closet_badge
            )
            binding.tvCount.setTextColor(
                binding.root.context.getColor(
                    if (isSelected) R.color.white else R.color.text_primary
                )
            )
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<CategoryItem>() {
        override fun areItemsTheSame(oldItem: CategoryItem, newItem: CategoryItem): Boolean {
            return oldItem.id == newItem.id
        }

        /**
         * Content equality uses CategoryItem's equals.
         */
        override fun areContentsTheSame(oldItem: CategoryItem, newItem: CategoryItem): Boolean {
            return oldItem == newItem
        }
    }
}
