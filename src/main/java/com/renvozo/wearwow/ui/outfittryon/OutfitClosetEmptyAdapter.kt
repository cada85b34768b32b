/*
 * Reports zero items, so RecyclerView never binds through it. onCreateViewHolder returns a bare
 * View only to satisfy the adapter contract.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 衣橱空状态占位适配器。
 *
 * 不持有数据、固定 itemCount 为 0。
 */
class OutfitClosetEmptyAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 占位视图
        val view = View(parent.context)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // 空实现：本占位 adapter 不持有任何数据
    }

    override fun getItemCount() = 0
}
