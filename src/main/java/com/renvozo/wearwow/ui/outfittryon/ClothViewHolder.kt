/*
 * Shows one clothes tile: it loads the image with Glide, toggles the selection border and picks a
 * background by whether an image URL exists. The expand listener is set once and reads
 * currentItem, so it acts on whichever item was bound last. The tap listener is replaced on each
 * bind and reports the position passed in.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.ClosetClothesItem
import com.renvozo.wearwow.databinding.ItemClosetClothBinding

/**
 * 服饰ViewHolder
 */
class ClothViewHolder(
    private val binding: ItemClosetClothBinding,
    private val onItemClick: ((ClosetClothesItem, Int) -> Unit)?,
    private val onExpandClick: ((ClosetClothesItem) -> Unit)?
) : RecyclerView.ViewHolder(binding.root) {
    
    private var currentItem: ClosetClothesItem? = null

    init {
        binding.ivExpand.setOnClickListener {
            currentItem?.let { item ->
                onExpandClick?.invoke(item)
            }
        }
    }
    
    /**
     * adapterPosition is captured at bind time; a tap reports the default -1 when the caller
     * passes none.
     */
    fun bind(item: ClosetClothesItem, isSelected: Boolean, adapterPosition: Int = -1) {
        currentItem = item

        Glide.with(binding.root.context)
            .load(item.imgUrl)
            .centerInside()
            .placeholder(R.color.background_gray)
            .error(R.color.background_gray)
            .into(binding.ivImage)
        
        // 根据选中状态显示/隐藏边框
        binding.viewSelectedBorder.visibility = if (isSelected) View.VISIBLE else View.GONE
        
        // 根据图片URL设置背景
        // 如果图片URL不为空，设置白色背景；否则使用默认背景
        val hasImage = !item.imgUrl.isNullOrEmpty()
        binding.root.setBackgroundResource(
            if (hasImage) R.drawable.bg_clothes_item_white else R.drawable.bg_clothes_item
        )
        
        // 设置点击事件（传入位置）
        binding.root.setOnClickListener {
            onItemClick?.invoke(item, adapterPosition)
        }
    }
}
