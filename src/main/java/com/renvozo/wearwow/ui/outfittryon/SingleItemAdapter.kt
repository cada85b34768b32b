/*
 * Shows outfit options as a square image grid with one selected cell and an optional shop icon,
 * plus mappers that turn JSON, outfit, closet and wardrobe records into SingleItemData. The
 * selection is held as an id, so changing it redraws only the old and new cells, while submitList
 * redraws everything and resets exposure tracking. Each item with a shop link reports an exposure
 * at most once per submitted list, the first time it is bound. toPersonalWardrobeItemForPin turns
 * a SingleItemData list back into the wardrobe shape the preview card takes.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.ClosetClothesItem
import com.renvozo.wearwow.data.model.OutfitItem
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.data.model.WardrobeClothesItem
import com.renvozo.wearwow.data.model.WardrobeClothesItemImage
import com.renvozo.wearwow.databinding.ItemSingleItemBinding

/**
 * 单件分类下的选项网格 Adapter（局部更新选中态）。
 */
class SingleItemAdapter(
    private val onItemClick: ((SingleItemData) -> Unit)?,
    private val onTaobaoClick: ((SingleItemData) -> Unit)?,
    private val onTaobaoExposure: ((SingleItemData) -> Unit)? = null
) : RecyclerView.Adapter<SingleItemAdapter.ViewHolder>() {

    private var selectedItemId: String? = null
    private val items = mutableListOf<SingleItemData>()
    /**
     * Ids already reported to onTaobaoExposure; emptied by submitList so a new list reports again.
     */
    private val exposedTaobaoItemIds = mutableSetOf<String>()

    fun submitList(newItems: List<SingleItemData>) {
        items.clear()
        items.addAll(newItems)
        exposedTaobaoItemIds.clear()
        notifyDataSetChanged()
    }

    fun setSelectedItem(itemId: String?) {
        // An unchanged id redraws nothing; passing null clears the selection.
        if (selectedItemId == itemId) return
        val prev = selectedItemId
        selectedItemId = itemId
        prev?.let { old ->
            val i = items.indexOfFirst { it.id == old }
            if (i >= 0) notifyItemChanged(i)
        }
        itemId?.let { id ->
            val i = items.indexOfFirst { it.id == id }
            if (i >= 0) notifyItemChanged(i)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemSingleItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding, onItemClick, onTaobaoClick)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // 布局完成后将高度设为宽度，保持正方形
        holder.itemView.post {
            val width = holder.itemView.width
            if (width > 0) {
                val layoutParams = holder.itemView.layoutParams
                if (layoutParams.height != width) {
                    layoutParams.height = width
                    holder.itemView.layoutParams = layoutParams
                }
            }
        }
        val item = items[position]
        holder.bind(item, item.id == selectedItemId)
        // add returns false for an id already in the set, so a cell scrolled back into view
        // reports no second exposure; items that share an id, such as two with an empty id, report
        // only once.
        if (item.taobaoUrl.isNotEmpty() && exposedTaobaoItemIds.add(item.id)) {
            onTaobaoExposure?.invoke(item)
        }
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(
        private val binding: ItemSingleItemBinding,
        private val onItemClick: ((SingleItemData) -> Unit)?,
        private val onTaobaoClick: ((SingleItemData) -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: SingleItemData, isSelected: Boolean) {
            Glide.with(binding.root.context)
                .load(item.imgUrl)
                .placeholder(R.color.background_gray)
                .error(R.color.background_gray)
                .into(binding.ivImage)
            binding.viewSelectedBorder.visibility = if (isSelected) View.VISIBLE else View.GONE
            binding.ivTaobao.visibility = if (item.taobaoUrl.isNotEmpty()) View.VISIBLE else View.GONE
            binding.root.setOnClickListener { onItemClick?.invoke(item) }
            binding.ivTaobao.setOnClickListener { onTaobaoClick?.invoke(item) }
        }
    }
}

fun JsonElement.toSingleItemData(): SingleItemData {
    // Anything that is not a JSON object maps to empty strings and category 0.
    if (!isJsonObject) return SingleItemData("", "", "", categoryId = 0)
    val obj = asJsonObject
    // A missing or JSON null field is not a JsonPrimitive, so it becomes an empty string.
    val id = (obj.get("id") as? JsonPrimitive)?.asString ?: ""
    val title = (obj.get("title") as? JsonPrimitive)?.asString ?: ""
    val imgUrl = (obj.get("img_url") as? JsonPrimitive)?.asString ?: ""
    val ext = obj.get("ext") as? JsonObject
    // The first non-empty link wins: top-level tb_url, then ext.tb_url, then ext.taobao_url; an
    // empty top-level tb_url with ext.taobao_url set takes the ext value.
    val tbUrl = (obj.get("tb_url") as? JsonPrimitive)?.asString?.takeIf { it.isNotEmpty() }
        ?: (ext?.get("tb_url") as? JsonPrimitive)?.asString?.takeIf { it.isNotEmpty() }
        ?: (ext?.get("taobao_url") as? JsonPrimitive)?.asString?.takeIf { it.isNotEmpty() }
        ?: ""
    // A missing clothing field gives category 0.
    val clothing = (obj.get("clothing") as? JsonPrimitive)?.asInt ?: 0
    return SingleItemData(id, title, imgUrl, tbUrl, clothing)
}

fun OutfitItem.toSingleItemData(): SingleItemData {
    // Same order as the JSON mapper: the field tb_url first, then ext.tb_url, then ext.taobao_url,
    // else an empty string.
    val tbUrl = tb_url?.takeIf { it.isNotEmpty() }
        ?: (ext?.get("tb_url") as? JsonPrimitive)?.asString?.takeIf { it.isNotEmpty() }
        ?: (ext?.get("taobao_url") as? JsonPrimitive)?.asString?.takeIf { it.isNotEmpty() }
        ?: ""
    return SingleItemData(id ?: "", title ?: "", img_url ?: "", tbUrl, clothing ?: 0)
}

/**
 * No shop link is passed, so the cell shows no shop icon only if the constructor's default link is
 * empty.
 */
fun ClosetClothesItem.toSingleItemData(): SingleItemData =
    SingleItemData(id, title, imgUrl, categoryId = clothing)

fun WardrobeClothesItem.toSingleItemData(): SingleItemData =
    SingleItemData(id = id?.toString() ?: "", title = "", imgUrl = imgUrl ?: "", taobaoUrl = tbUrl ?: "", categoryId = clothing)

fun List<SingleItemData>.toPersonalWardrobeItemForPin(): PersonalWardrobeItem {
    // toIntOrNull gives a null id for an empty or non-numeric id such as "12a", so those items
    // reach the card without an id.
    val list = map { d ->
        WardrobeClothesItem(
            id = d.id.toIntOrNull(),
            clothing = d.categoryId,
            imgUrl = d.imgUrl,
            image = WardrobeClothesItemImage(1f, 1f)
        )
    }
    // Only a one-item list gets a thumbnail; an empty list or two or more items leave imgUrl
    // null.
    val thumb = if (size == 1) firstOrNull()?.imgUrl else null
    // The outer wardrobe item gets a null first argument and only carries the mapped items and the
    // thumbnail.
    return PersonalWardrobeItem(null, items = list, imgUrl = thumb)
}
