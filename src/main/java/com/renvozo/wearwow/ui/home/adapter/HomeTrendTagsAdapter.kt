/*
 * Supplies one full-width row holding three tag views, each wired to an optional no-argument click
 * callback that the host registers through the setters. The adapter stores the callbacks and
 * passes their current values to the holder on each bind, and the holder attaches them as click
 * listeners.
 */
package com.renvozo.wearwow.ui.home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.wearwow.databinding.ViewTrendTagsBinding
import com.renvozo.wearwow.ui.home.widget.layoutmanager.StaggeredSpanSizeAbleGridLayoutManager

class HomeTrendTagsAdapter : RecyclerView.Adapter<HomeTrendTagsAdapter.ViewHolder>() {

    /**
     * Any of these may stay null; a click on that tag then does nothing.
     */
    private var onAutumnTagClickListener: (() -> Unit)? = null
    private var onTrendingTagClickListener: (() -> Unit)? = null
    private var onMoreTagClickListener: (() -> Unit)? = null

    /**
     * Setters only store the callback; a row already bound keeps the value captured at its bind,
     * so a callback set later takes effect only after the row is bound again.
     */
    fun setOnAutumnTagClickListener(listener: () -> Unit) {
        this.onAutumnTagClickListener = listener
    }

    fun setOnTrendingTagClickListener(listener: () -> Unit) {
        this.onTrendingTagClickListener = listener
    }

    fun setOnMoreTagClickListener(listener: () -> Unit) {
        this.onMoreTagClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ViewTrendTagsBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(
            onAutumnTagClickListener = onAutumnTagClickListener,
            onTrendingTagClickListener = onTrendingTagClickListener,
            onMoreTagClickListener = onMoreTagClickListener
        )
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val layoutParams = holder.itemView.layoutParams
        // Same full-span step as the title and footer adapters: only under
        // StaggeredSpanSizeAbleGridLayoutManager does the row span all columns, with requestLayout
        // applying it.
        if (layoutParams is StaggeredSpanSizeAbleGridLayoutManager.LayoutParams) {
            layoutParams.isFullSpan = true
            holder.itemView.requestLayout()
        }
    }

    override fun getItemCount(): Int = 1

    class ViewHolder(
        private val binding: ViewTrendTagsBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            onAutumnTagClickListener: (() -> Unit)?,
            onTrendingTagClickListener: (() -> Unit)?,
            onMoreTagClickListener: (() -> Unit)?
        ) {
            binding.tagAutumn.setOnClickListener { onAutumnTagClickListener?.invoke() }
            binding.tagTrending.setOnClickListener { onTrendingTagClickListener?.invoke() }
            binding.tagMore.setOnClickListener { onMoreTagClickListener?.invoke() }
        }
    }
}
