/*
 * Shows closet items as a grid of square image cells and reports each tap with its item and
 * position. The list is replaced wholesale through submitList. Each bind loads the image with
 * Glide and sets the cell height to its laid-out width, and a single holder type covers every row.
 */
package com.renvozo.wearwow.ui.mixmatch

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.ClosetClothesItem
import com.renvozo.wearwow.databinding.ItemMixMatchClothBinding

class MixMatchClosetItemAdapter(
    private val onItemClick: (ClosetClothesItem, Int) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<ClosetClothesItem>()

    fun submitList(newItems: List<ClosetClothesItem>) {
        // Skips the reload when the new list equals the current one element by element, which
        // depends on the items' equals.
        if (newItems == items) return
        items.clear()
        items.addAll(newItems)
        // Redraws every row, since no diff is computed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemMixMatchClothBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        return ClothHolder(binding, onItemClick)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // 条目高度与宽度保持一致（正方形）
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
        val item = items[position]
        when (holder) {
            is ClothHolder -> holder.bind(item, position)
        }
    }

    private class ClothHolder(
        private val binding: ItemMixMatchClothBinding,
        private val onItemClick: (ClosetClothesItem, Int) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ClosetClothesItem, adapterPosition: Int) {
            Glide.with(binding.root.context)
                .load(item.imgUrl)
                .centerInside()
                .placeholder(R.color.background_gray)
                .error(R.color.background_gray)
                .into(binding.ivImage)

            // Reports the position captured at bind time, not the holder's current adapter
            // position.
            binding.root.setOnClickListener { onItemClick(item, adapterPosition) }
        }
    }
}
