/*
 * Backs a grid of try-on records, with one result image per record and an optional trailing
 * footer. Selection is kept as a set of record ids, not positions, so it survives a list
 * replacement for records that are still present. Every change to the list or the selection
 * reports the selected and total counts through onSelectionChanged. A click toggles selection in
 * edit mode; otherwise it hands the item, a copy of the list and the item's index to onItemClick.
 */
package com.renvozo.wearwow.ui.mine

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.TryOnRecordItem
import com.renvozo.wearwow.databinding.ItemTryonRecordStripBinding

/**
 * 试穿记录网格：每条记录一张试穿结果图；编辑模式下点选记录（选中显示边框），列表末尾是加载更多/没有更多的页脚。
 */
class TryOnRecordsAdapter(
    private val onItemClick: (item: TryOnRecordItem, items: List<TryOnRecordItem>, index: Int) -> Unit,
    private val onSelectionChanged: (selected: Int, total: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<TryOnRecordItem>()
    /**
     * Holds ids from recordIdForApi. A record whose id is null can never be selected, so after
     * selectAll the selected count can stay below the item count.
     */
    private val selected = mutableSetOf<Int>()
    private var editMode = false
    /**
     * Starts true, so no end footer appears before a page result says there is nothing more.
     */
    private var hasMore = true
    private var loadingMore = false

    fun updateItems(list: List<TryOnRecordItem>) {
        items.clear()
        items.addAll(list)
        // Drops ids of records that are no longer in the list, for example after a delete, so the
        // counts reported next match what is shown.
        selected.retainAll(list.mapNotNull { it.recordIdForApi() }.toSet())
        notifyDataSetChanged()
        onSelectionChanged(selected.size, items.size)
    }

    fun selectAll() {
        selected.clear()
        selected.addAll(items.mapNotNull { it.recordIdForApi() })
        notifyDataSetChanged()
        onSelectionChanged(selected.size, items.size)
    }

    fun deselectAll() {
        selected.clear()
        notifyDataSetChanged()
        onSelectionChanged(0, items.size)
    }

    fun selectedIds(): List<Int> = selected.toList()

    fun setEditMode(enabled: Boolean) {
        editMode = enabled
        // Leaving edit mode forgets the selection, but onSelectionChanged is not called here.
        if (!enabled) selected.clear()
        notifyDataSetChanged()
    }

    fun setHasMore(value: Boolean) {
        hasMore = value
        notifyDataSetChanged()
    }

    fun setHasMoreData(value: Boolean) = setHasMore(value)

    fun setLoadingMore(value: Boolean) {
        loadingMore = value
        notifyDataSetChanged()
    }

    /**
     * The footer appears only below at least one record, and only while loading more or once there
     * is nothing more. With 5 records, hasMore true and not loading, the item count is 5.
     */
    private fun showsFooter() = items.isNotEmpty() && (loadingMore || !hasMore)

    override fun getItemCount(): Int = items.size + if (showsFooter()) 1 else 0

    override fun getItemViewType(position: Int): Int = if (position < items.size) TYPE_RECORD else TYPE_FOOTER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_FOOTER) {
            val text = TextView(parent.context).apply {
                gravity = Gravity.CENTER
                setPadding(0, 24, 0, 24)
                setTextColor(ContextCompat.getColor(parent.context, R.color.text_secondary))
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            return object : RecyclerView.ViewHolder(text) {}
        }
        return RecordHolder(ItemTryonRecordStripBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only the footer holder is not a RecordHolder, and its text follows loadingMore.
        if (holder !is RecordHolder) {
            (holder.itemView as TextView).setText(if (loadingMore) R.string.load_more_loading else R.string.load_more_end)
            return
        }
        val item = items[position]
        val id = item.recordIdForApi()
        Glide.with(holder.binding.ivStrip).load(item.tryonImageUrl).into(holder.binding.ivStrip)
        holder.binding.viewSelectedBorder.visibility =
            if (editMode && id != null && id in selected) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            // The position is read at click time because the holder may have moved since it was
            // bound; the id is the one captured at bind.
            val index = holder.bindingAdapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnClickListener
            if (editMode) {
                // If remove returns false, the id was not selected, so it is added instead, which
                // toggles it.
                if (id != null && !selected.remove(id)) selected.add(id)
                notifyItemChanged(index)
                onSelectionChanged(selected.size, items.size)
            } else {
                onItemClick(items[index], items.toList(), index)
            }
        }
    }

    class RecordHolder(val binding: ItemTryonRecordStripBinding) : RecyclerView.ViewHolder(binding.root)

    private companion object {
        const val TYPE_RECORD = 0
        const val TYPE_FOOTER = 1
    }
}
