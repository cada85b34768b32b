/*
 * Lists the selected clothes as thumbnails, each with a remove button. Removal only goes through
 * onRemoveItem. The adapter keeps its items until the caller submits a new list, so the caller
 * must resubmit for a removed thumbnail to disappear.
 */
package com.renvozo.wearwow.ui.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.ClosetClothesItem

class MyWardrobeSelectedThumbAdapter(
    private val onRemoveItem: (ClosetClothesItem) -> Unit
) : RecyclerView.Adapter<MyWardrobeSelectedThumbAdapter.VH>() {

    private val items = mutableListOf<ClosetClothesItem>()

    /**
     * Replaces the whole copy and redraws every row; an empty list shows nothing.
     */
    fun submitList(list: List<ClosetClothesItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_my_wardrobe_selected_thumb, parent, false)
        return VH(view, onRemoveItem)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    class VH(itemView: View, private val onRemoveItem: (ClosetClothesItem) -> Unit) :
        RecyclerView.ViewHolder(itemView) {
        private val iv: ImageView = itemView.findViewById(R.id.iv_thumb)
        private val btnRemove: View = itemView.findViewById(R.id.btn_remove_selected)

        fun bind(item: ClosetClothesItem) {
            // Uses imgMattingUrl when imgUrl is empty, and loads that are pending or have failed
            // show the gray color.
            val imgUrl = item.imgUrl.ifEmpty { item.imgMattingUrl }
            Glide.with(itemView.context)
                .load(imgUrl)
                .fitCenter()
                .placeholder(R.color.background_gray)
                .error(R.color.background_gray)
                .into(iv)
            // Set again on each bind, so a recycled row removes the item it now shows.
            btnRemove.setOnClickListener { onRemoveItem(item) }
        }
    }
}
