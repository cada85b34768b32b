/*
 * Grid cell acting as an add button: bind() forwards each tap to the optional callback, which is
 * ignored when null.
 */
package com.renvozo.wearwow.ui.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 添加照片按钮 ViewHolder
 */
class AddPhotoViewHolder(
    itemView: View,
    private val onAddClick: (() -> Unit)?
) : RecyclerView.ViewHolder(itemView) {

    fun bind() {
        itemView.setOnClickListener {
            onAddClick?.invoke()
        }
    }
}
