/*
 * Holds the product list for the outfit detail screen and reports link exposure. When a row with a
 * non-blank tb_url is bound, onLinkExposure fires once per item id until the next submitList. The
 * callbacks and the clickable flag are handed unchanged to every OutfitItemViewHolder.
 */
package com.renvozo.wearwow.ui.outfitdetail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.wearwow.data.model.OutfitItem
import com.renvozo.wearwow.databinding.ItemOutfitProductBinding

/**
 * 穿搭详情商品列表：商品图 + 名称 + 链接图标；有淘宝链接的商品每次提交列表后只曝光一次
 */
class OutfitItemsAdapter(
    private val onLinkClick: (OutfitItem) -> Unit,
    private val onAddClick: (OutfitItem) -> Unit,
    private val onLinkExposure: ((OutfitItem) -> Unit)? = null,
    private val itemsClickable: Boolean = true,
) : RecyclerView.Adapter<OutfitItemViewHolder>() {

    private val items = mutableListOf<OutfitItem>()
    /**
     * Holds the ids already reported since the last submitList. It is cleared there, so a new list
     * reports again.
     */
    private val exposedItemIds = mutableSetOf<String>()

    fun submitList(newItems: List<OutfitItem>) {
        items.clear()
        items.addAll(newItems)
        exposedItemIds.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OutfitItemViewHolder {
        val binding = ItemOutfitProductBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return OutfitItemViewHolder(binding, onLinkClick, onAddClick, itemsClickable)
    }

    override fun onBindViewHolder(holder: OutfitItemViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        val hasTbUrl = !item.tb_url.isNullOrBlank()
        // add returns false for a known id, so rebinding while scrolling does not repeat the
        // exposure. Items without an id all share the key "", so only the first such item is
        // reported.
        if (hasTbUrl && exposedItemIds.add(item.id ?: "")) {
            onLinkExposure?.invoke(item)
        }
    }

    override fun getItemCount(): Int = items.size
}
