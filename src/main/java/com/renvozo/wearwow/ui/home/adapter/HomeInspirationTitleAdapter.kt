/*
 * Supplies exactly one data-free row, inflated from item_inspiration_title, that spans all columns
 * under StaggeredSpanSizeAbleGridLayoutManager.
 */
package com.renvozo.wearwow.ui.home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.wearwow.R
import com.renvozo.wearwow.ui.home.widget.layoutmanager.StaggeredSpanSizeAbleGridLayoutManager

/**
 * 首页"灵感"标题适配器
 * 支持跨越两列（全宽显示）
 */
class HomeInspirationTitleAdapter : RecyclerView.Adapter<HomeInspirationTitleAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The layout's root must be a TextView, or this cast throws.
        val textView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_inspiration_title, parent, false) as TextView
        return ViewHolder(textView)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // 让这个 item 占满两列（全宽显示）
        val layoutParams = holder.itemView.layoutParams
        // Under any other layout manager the params type differs and the row keeps its normal
        // span; requestLayout is needed so the changed span is applied.
        if (layoutParams is StaggeredSpanSizeAbleGridLayoutManager.LayoutParams) {
            layoutParams.isFullSpan = true
            holder.itemView.requestLayout()
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // "灵感"标题不需要绑定数据
    }

    override fun getItemCount(): Int = 1 // 只有一个标题 item

    class ViewHolder(itemView: TextView) : RecyclerView.ViewHolder(itemView)
}
