/*
 * Keeps its own copy of the favorites and two footer flags. Every setter replaces that state and
 * redraws the whole list with notifyDataSetChanged. Positions below items.size are cards bound
 * through ItemHolder. One extra position after them is a text footer whenever showsFooter holds.
 * Clicks on a card go, with its item, to the three callbacks passed in by the owner.
 */
package com.renvozo.wearwow.ui.mine

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.databinding.ItemMyFavoritesBinding

/**
 * 我的收藏：每个收藏的穿搭一张拼图卡片，带「试穿」和「更多」按钮；列表末尾是加载更多/没有更多的页脚。
 */
class MyFavoritesAdapter(
    private val onItemClick: (PersonalWardrobeItem) -> Unit,
    private val onTryOnClick: (PersonalWardrobeItem) -> Unit,
    private val onMoreClick: (item: PersonalWardrobeItem, anchor: View, cover: View) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<PersonalWardrobeItem>()
    private var hasMore = true
    private var loadingMore = false

    fun updateItems(list: List<PersonalWardrobeItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun setHasMoreData(value: Boolean) {
        hasMore = value
        notifyDataSetChanged()
    }

    fun setLoadingMore(value: Boolean) {
        loadingMore = value
        notifyDataSetChanged()
    }

    /**
     * The footer shows only when there is at least one card, and then only while a page is loading
     * or after the last page. Example: with 10 items, hasMore true and no load running,
     * getItemCount is 10; after setLoadingMore(true) it is 11.
     */
    private fun showsFooter() = items.isNotEmpty() && (loadingMore || !hasMore)

    override fun getItemCount(): Int = items.size + if (showsFooter()) 1 else 0

    /**
     * Any position at or past items.size can only be the footer, since there is at most one extra
     * row.
     */
    override fun getItemViewType(position: Int): Int = if (position < items.size) TYPE_ITEM else TYPE_FOOTER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_FOOTER) {
            val text = TextView(parent.context).apply {
                gravity = Gravity.CENTER
                // Padding is given in raw pixels, not dp.
                setPadding(0, 24, 0, 24)
                setTextColor(ContextCompat.getColor(parent.context, R.color.text_secondary))
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            return object : RecyclerView.ViewHolder(text) {}
        }
        return ItemHolder(ItemMyFavoritesBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is ItemHolder) {
            (holder.itemView as TextView).setText(if (loadingMore) R.string.load_more_loading else R.string.load_more_end)
            return
        }
        val item = items[position]
        // interceptClick keeps its default of true, so the card takes the touches and its own
        // click listener below handles the click.
        holder.binding.suitPinCard.updateWith(item, showHeartButton = false)
        holder.binding.root.setOnClickListener { onItemClick(item) }
        holder.binding.suitPinCard.setOnClickListener { onItemClick(item) }
        holder.binding.btnTryOn.setOnClickListener { onTryOnClick(item) }
        holder.binding.btnMore.setOnClickListener { onMoreClick(item, it, holder.binding.suitPinCard) }
    }

    class ItemHolder(val binding: ItemMyFavoritesBinding) : RecyclerView.ViewHolder(binding.root)

    private companion object {
        const val TYPE_ITEM = 0
        const val TYPE_FOOTER = 1
    }
}
