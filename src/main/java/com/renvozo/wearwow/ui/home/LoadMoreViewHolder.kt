/*
 * Footer row of a paged list that shows one of three status texts, chosen from the loading and
 * has-more flags.
 */
package com.renvozo.wearwow.ui.home

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.wearwow.R

/**
 * 加载更多的 ViewHolder
 */
class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The layout passed in must contain a TextView with android.R.id.text1. It is styled once here
     * and keeps that style through every bind.
     */
    private val textView: TextView = itemView.findViewById<TextView>(android.R.id.text1).apply {
        textAlignment = View.TEXT_ALIGNMENT_CENTER
        setPadding(0, 32, 0, 32)
        textSize = 14f
        setTextColor(Color.parseColor("#999999"))
    }

    /**
     * The end-of-list text takes priority over loading. With isLoading true and hasMoreData false,
     * the row shows load_more_end.
     */
    fun bind(isLoading: Boolean, hasMoreData: Boolean) {
        val context = itemView.context
        textView.text = when {
            !hasMoreData -> context.getString(R.string.load_more_end)
            isLoading -> context.getString(R.string.load_more_loading)
            else -> context.getString(R.string.load_more_pull_up)
        }
    }
}
