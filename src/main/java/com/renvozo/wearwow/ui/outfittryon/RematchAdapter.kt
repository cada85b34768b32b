/*
 * Shows SingleItemData entries as image cells and passes each tap to the lambda given at
 * construction. submitList copies the items into the adapter's own list and redraws every row, and
 * each ViewHolder loads its item's imgUrl with Glide.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvozo.wearwow.R

class RematchAdapter(
    private val onItemClick: (SingleItemData) -> Unit
) : RecyclerView.Adapter<RematchAdapter.ViewHolder>() {

    private val items = mutableListOf<SingleItemData>()

    /**
     * Clearing then adding keeps this list apart from the caller's, so later changes to newItems
     * stay hidden until the next call; notifyDataSetChanged redraws all rows without per-item
     * animation.
     */
    fun submitList(newItems: List<SingleItemData>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_rematch, parent, false)
        return ViewHolder(view, onItemClick)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    class ViewHolder(itemView: View, private val onItemClick: (SingleItemData) -> Unit) : RecyclerView.ViewHolder(itemView) {
        private val ivImage: ImageView = itemView.findViewById(R.id.iv_image)

        fun bind(item: SingleItemData) {
            Glide.with(itemView.context)
                .load(item.imgUrl)
                .placeholder(R.color.background_gray)
                .error(R.color.background_gray)
                .into(ivImage)

            // The listener is replaced on each bind, so a recycled view always reports the item it
            // now shows.
            itemView.setOnClickListener {
                onItemClick(item)
            }
        }
    }
}
