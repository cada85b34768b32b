/*
 * Binds one outfit product row. Glide loads the image and a title is shown. The item's tb_url
 * decides whether the link button appears and whether taps fire onLinkClick. Each bind rewrites
 * every view and listener, so a recycled holder keeps nothing from an earlier item.
 */
package com.renvozo.wearwow.ui.outfitdetail

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.wearwow.data.model.OutfitItem
import com.renvozo.wearwow.databinding.ItemOutfitProductBinding
import com.renvozo.wearwow.ext.setOnBlockClick
import com.renvozo.wearwow.utils.TaobaoHelper

/**
 * 穿搭详情商品项 ViewHolder
 * 布局：商品图片 + 名称 + 链接按钮
 */
class OutfitItemViewHolder(
    private val binding: ItemOutfitProductBinding,
    private val onLinkClick: (OutfitItem) -> Unit,
    private val onAddClick: (OutfitItem) -> Unit,
    private val itemsClickable: Boolean = true,
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: OutfitItem) {
        // A null img_url clears the view, so a recycled holder stops showing or loading the
        // previous item's image.
        item.img_url?.let { url ->
            Glide.with(binding.root.context)
                .load(url)
                .centerInside()
                .placeholder(android.R.color.darker_gray)
                .error(android.R.color.darker_gray)
                .into(binding.ivProductImage)
        } ?: Glide.with(binding.root.context).clear(binding.ivProductImage)
        // A missing title falls back to the localized name of the item's category.
        binding.tvProductName.text = item.title ?: ResourcesUtils.getString(item.getCategoryNameResId())
        // One check drives both the button's visibility and the two click guards below, so they
        // always agree.
        val canOpen = TaobaoHelper.canOpen(item.tb_url)
        binding.btnLink.visibility = if (canOpen) View.VISIBLE else View.GONE
        binding.root.setOnBlockClick {
            if (itemsClickable && canOpen) onLinkClick(item)
        }
        binding.btnLink.setOnBlockClick {
            if (itemsClickable && canOpen) onLinkClick(item)
        }
    }
}
