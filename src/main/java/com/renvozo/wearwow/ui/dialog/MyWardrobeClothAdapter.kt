/*
 * Shows clothes with a selection box on each item, and draws the selection from a set of ids held
 * by the caller. The adapter never changes that set itself. A tap only calls onItemClick, and the
 * caller must push the new set back through setSelectedIds or submitList to redraw the boxes.
 */
package com.renvozo.wearwow.ui.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.ClosetClothesItem

/**
 * 衣服列表适配器：图片+选择框，支持多选
 */
class MyWardrobeClothAdapter(
    private var selectedIds: Set<String>,
    private val onItemClick: (ClosetClothesItem) -> Unit
) : RecyclerView.Adapter<MyWardrobeClothAdapter.ViewHolder>() {

    private val items = mutableListOf<ClosetClothesItem>()

    fun submitList(list: List<ClosetClothesItem>, newSelectedIds: Set<String>? = null) {
        // A null set keeps the current selection, so refreshing the list alone does not clear
        // chosen items.
        if (newSelectedIds != null) selectedIds = newSelectedIds
        // The list's elements are copied into items, so later changes to the caller's list only
        // show after the next submit.
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun setSelectedIds(ids: Set<String>) {
        selectedIds = ids
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_my_wardrobe_cloth, parent, false)
        return ViewHolder(view, onItemClick)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], selectedIds.contains(items[position].id))
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(
        itemView: View,
        private val onItemClick: (ClosetClothesItem) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        private val ivImage: ImageView = itemView.findViewById(R.id.iv_image)
        private val flCheckbox: FrameLayout = itemView.findViewById(R.id.fl_checkbox)
        private val ivCheck: ImageView = itemView.findViewById(R.id.iv_check)

        fun bind(item: ClosetClothesItem, isSelected: Boolean) {
            // An empty imgUrl falls back to imgMattingUrl.
            val imgUrl = item.imgUrl.ifEmpty { item.imgMattingUrl }
            Glide.with(itemView.context)
                .load(imgUrl)
                .fitCenter()
                .placeholder(R.color.background_gray)
                .error(R.color.background_gray)
                .into(ivImage)
            flCheckbox.visibility = View.VISIBLE
            flCheckbox.setBackgroundResource(
                if (isSelected) R.drawable.bg_checkbox_selected else R.drawable.bg_checkbox_unselected
            )
            // The check icon stays hidden, and selection is shown only by the box background.
            ivCheck.visibility = View.GONE
            // The listener is reset on every bind, so a recycled holder reports the item it now
            // shows.
            itemView.setOnClickListener { onItemClick(item) }
        }
    }
}
