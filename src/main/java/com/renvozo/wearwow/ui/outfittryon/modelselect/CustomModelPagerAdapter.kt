/*
 * Shows a pager of user model images (UserModelImg) with one selected page, drawn at full opacity
 * while the others are dimmed. submitList replaces the data and takes the selection from the
 * items' selected flags. After that, the selectedPosition setter and removeItem move the
 * selection, and each notifies only the rows whose look changes. A delete tap only passes the item
 * and its current position to onDeleteClick; the list itself changes only when removeItem is
 * called.
 */
package com.renvozo.wearwow.ui.outfittryon.modelselect

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.UserModelImg

class CustomModelPagerAdapter(private val onDeleteClick: (UserModelImg, Int) -> Unit) : RecyclerView.Adapter<CustomModelPagerAdapter.ViewHolder>() {

    private var items: List<UserModelImg> = emptyList()

    // 选中位置的实际存储，内部可不经校验和刷新直接写入
    private var currentPosition: Int = 0
    var selectedPosition: Int
        get() = currentPosition
        set(value) {
            // Out-of-range or unchanged values are ignored; otherwise both the old and new rows
            // rebind so their alpha swaps.
            if (value in items.indices && value != currentPosition) {
                val oldPos = currentPosition
                currentPosition = value
                notifyItemChanged(oldPos)
                notifyItemChanged(currentPosition)
            }
        }

    fun submitList(newList: List<UserModelImg>) {
        items = newList
        // The first item flagged selected wins, e.g. flags [false, true, true] give 1; no flagged
        // item, or an empty list, gives 0.
        currentPosition = newList.indexOfFirst { it.selected == true }.takeIf { it >= 0 } ?: 0
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_custom_model, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        // showUrl is preferred, and url is the fallback.
        val urlToLoad = item.showUrl ?: item.url
        Glide.with(holder.itemView.context)
            .load(urlToLoad)
            .centerCrop()
            .error(android.R.color.darker_gray)
            .into(holder.ivModel)

        holder.itemView.alpha = if (position == selectedPosition) 1.0f else 0.6f
        // The border is always hidden, so selection shows only through alpha.
        holder.viewSelectedBorder.visibility = View.GONE

        // 绑定删除点击事件
        holder.btnDelete.setOnClickListener {
            // bindingAdapterPosition is read at tap time, so earlier removals are taken into
            // account.
            onDeleteClick(item, holder.bindingAdapterPosition)
        }
    }

    override fun getItemCount() = items.size

    fun getSelectedItem(): UserModelImg? = items.getOrNull(selectedPosition)

    /**
     * 获取第一个项
     */
    fun getFirstItem(): UserModelImg? = items.firstOrNull()

    fun removeItem(position: Int) {
        if (position !in items.indices) return
        val newList = items.toMutableList().apply { removeAt(position) }
        items = newList
        notifyItemRemoved(position)

        // 删除位于选中项之前的行时，选中位置随之前移
        if (position < currentPosition) {
            currentPosition--
        }

        // 选中位置超出范围时重置为第一项
        if (selectedPosition >= items.size) {
            currentPosition = 0
            if (items.isNotEmpty()) notifyItemChanged(0)
        }

        // 选中位置正是被删除的位置时，刷新该位置上的新项
        if (selectedPosition == position) {
            notifyItemChanged(selectedPosition)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivModel: ImageView = itemView.findViewById(R.id.iv_model)
        val viewSelectedBorder: View = itemView.findViewById(R.id.view_selected_border)
        val btnDelete: ImageView = itemView.findViewById(R.id.btn_delete)
    }
}
