/*
 * Shows an optional footer of zero or one row whose text reflects the loading and more-data flags
 * set by the caller. setShowFooter adds or removes the row with matching insert and remove
 * notifications, and setLoadingState refreshes its text only while it is shown. The row spans all
 * columns under StaggeredSpanSizeAbleGridLayoutManager.
 */
package com.renvozo.wearwow.ui.home.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.wearwow.R
import com.renvozo.wearwow.ui.home.widget.layoutmanager.StaggeredSpanSizeAbleGridLayoutManager

/**
 * 首页列表加载更多适配器
 * 支持上拉加载更多提示
 */
class HomeLoadMoreAdapter : RecyclerView.Adapter<HomeLoadMoreAdapter.ViewHolder>() {

    private var isLoading = false
    /**
     * Starting true, the initial text is the pull-up prompt rather than the end text.
     */
    private var hasMoreData = true
    /**
     * Starts hidden, so getItemCount returns 0 until setShowFooter(true).
     */
    private var showFooter = false

    /**
     * 设置加载状态
     * @param isLoading 是否正在加载
     * @param hasMoreData 是否还有更多数据
     */
    fun setLoadingState(isLoading: Boolean, hasMoreData: Boolean) {
        this.isLoading = isLoading
        this.hasMoreData = hasMoreData
        // While hidden the flags are only stored; they are read at the next bind after the footer
        // is shown.
        if (showFooter) {
            notifyItemChanged(0)
        }
    }

    /**
     * 设置是否显示footer
     */
    fun setShowFooter(show: Boolean) {
        // A repeated call with the same value notifies nothing, keeping getItemCount and the
        // insert and remove events in step.
        if (showFooter != show) {
            showFooter = show
            if (show) {
                notifyItemInserted(0)
            } else {
                notifyItemRemoved(0)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_1, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(isLoading, hasMoreData)
    }

    override fun getItemCount(): Int = if (showFooter) 1 else 0
    
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // 让这个 item 占满两列（全宽显示）
        val layoutParams = holder.itemView.layoutParams
        if (layoutParams is StaggeredSpanSizeAbleGridLayoutManager.LayoutParams) {
            layoutParams.isFullSpan = true
            holder.itemView.requestLayout()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView: TextView = itemView.findViewById(android.R.id.text1)

        init {
            textView.apply {
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                // These padding values are raw pixels, not dp.
                setPadding(0, 32, 0, 32)
                textSize = 14f
                setTextColor(Color.parseColor("#999999"))
            }
        }

        fun bind(isLoading: Boolean, hasMoreData: Boolean) {
            val context = itemView.context
            // No-more-data wins over loading: with both flags true the end text shows.
            textView.text = when {
                !hasMoreData -> context.getString(R.string.load_more_end)
                isLoading -> context.getString(R.string.load_more_loading)
                else -> context.getString(R.string.load_more_pull_up)
            }
        }
    }
}
