/*
 * Fills one thumbnail cell from a Thumb item. It loads the model's image, styles the card
 * according to the selected flag, and sends clicks on the cell to onThumbClick with the model. The
 * shadow, stroke and padding are each set in both branches, so a recycled cell that was selected
 * carries no leftover styling into an unselected bind.
 */
package com.renvozo.wearwow.ui.mine.mymodels

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.UserModelImg
import com.renvozo.wearwow.databinding.ItemMyModelsThumbnailBinding
import com.renvozo.wearwow.utils.getDp

internal class ThumbViewHolder(
    private val binding: ItemMyModelsThumbnailBinding,
    private val onThumbClick: (UserModelImg) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: MyModelsThumbItem.Thumb) {
        // This uses the same fallback as the main pager: showUrl first, then url, and a null or
        // blank result clears the image.
        val url = item.model.showUrl ?: item.model.url
        if (!url.isNullOrBlank()) {
            Glide.with(binding.root.context)
                .load(url)
                .centerCrop()
                .into(binding.ivThumbnail)
        } else {
            // Clearing keeps a recycled cell from showing the previous model's image.
            Glide.with(binding.root.context).clear(binding.ivThumbnail)
        }

        val selected = item.selected
        binding.vShadow.visibility = if (selected) View.VISIBLE else View.GONE
        // The selected cell gets getDp(2) with a black stroke, and the unselected cell gets
        // getDp(0) with a transparent one.
        binding.cardBodyType.strokeWidth = if (selected) getDp(2) else getDp(0)
        binding.cardBodyType.setStrokeColor(
            if (selected) ContextCompat.getColor(binding.root.context, R.color.black)
            else ContextCompat.getColor(binding.root.context, android.R.color.transparent)
        )
        // 选中时在图片上加 4dp 内边距
        val dp = if (selected) getDp(4) else getDp(0)
        binding.ivThumbnail.setPadding(dp, dp, dp, dp)

        // 点击整个 item
        binding.root.setOnClickListener { onThumbClick(item.model) }
    }
}
