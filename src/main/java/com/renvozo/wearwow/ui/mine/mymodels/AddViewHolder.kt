/*
 * Backs a static list cell whose whole view forwards taps to the add callback given at
 * construction.
 */
package com.renvozo.wearwow.ui.mine.mymodels

import androidx.recyclerview.widget.RecyclerView
import com.renvozo.wearwow.databinding.ItemMyModelsAddCellBinding

internal class AddViewHolder(
    private val binding: ItemMyModelsAddCellBinding,
    private val onAddClick: () -> Unit,
) : RecyclerView.ViewHolder(binding.root) {

    init {
        // Set once here, since bind adds nothing per position and recycling keeps this listener.
        binding.root.setOnClickListener { onAddClick() }
    }

    fun bind() {
        // 静态内容，无需额外绑定
    }
}
