/*
 * Shows scan images in a RecyclerView, loading each item's image into a centre-cropped view with
 * Glide. Callers replace the whole list through submitList, which rebinds every row. When an item
 * has no image source, its row's pending Glide load is cancelled and the image is emptied.
 */
package com.renvozo.wearwow.ui.imagescan

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvozo.wearwow.databinding.ItemImageScanBinding

class ImageScanAdapter : RecyclerView.Adapter<ImageScanAdapter.ViewHolder>() {

    private val items = mutableListOf<ImageScanItem>()

    /**
     * The list is replaced rather than diffed, so every visible row is rebound even if only one
     * item changed.
     */
    fun submitList(newItems: List<ImageScanItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemImageScanBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(
        private val binding: ItemImageScanBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ImageScanItem) {
            // 加载图片
            item.imageSource?.let { source ->
                Glide.with(binding.root.context)
                    .load(source)
                    .centerCrop()
                    .into(binding.ivImage)
            } ?: run {
                // Clearing the Glide request first stops an earlier load for a recycled row from
                // appearing after the image is emptied.
                Glide.with(binding.root.context).clear(binding.ivImage)
                binding.ivImage.setImageDrawable(null)
            }
        }
    }
}
