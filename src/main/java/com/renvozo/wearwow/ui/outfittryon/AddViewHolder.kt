/*
 * Wraps the add-photo item layout and, once bound, forwards any tap on its root view to the
 * supplied callback.
 */
package com.renvozo.wearwow.ui.outfittryon

import androidx.recyclerview.widget.RecyclerView

import com.renvozo.wearwow.databinding.ItemAddPhotoBinding

/**
 * 添加按钮ViewHolder
 */
class AddViewHolder(
    private val binding: ItemAddPhotoBinding,
    private val onAddClick: () -> Unit
) : RecyclerView.ViewHolder(binding.root) {
    fun bind() {
        binding.root.setOnClickListener { onAddClick() }
    }
}
