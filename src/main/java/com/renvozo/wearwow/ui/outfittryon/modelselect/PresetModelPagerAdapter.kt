/*
 * Shows a pager of preset model images (SysModelImg) with one selected page at full opacity and
 * the rest dimmed to 0.6. submitList replaces the data and takes the selection from the items'
 * selected flags. After that, only the selectedPosition setter moves the selection, and it
 * notifies the old and new rows. There is no removal or delete control, so positions stay fixed
 * until the next submitList.
 */
package com.renvozo.wearwow.ui.outfittryon.modelselect

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.SysModelImg

class PresetModelPagerAdapter : RecyclerView.Adapter<PresetModelPagerAdapter.ViewHolder>() {

    private var items: List<SysModelImg> = emptyList()

    // 选中位置的实际存储，内部可不经校验和刷新直接写入
    private var currentPosition: Int = 0
    var selectedPosition: Int
        get() = currentPosition
        set(value) {
            // Out-of-range or unchanged values are ignored; otherwise both rows rebind to swap
            // their alpha.
            if (value in items.indices && value != currentPosition) {
                val oldPos = currentPosition
                currentPosition = value
                notifyItemChanged(oldPos)
                notifyItemChanged(currentPosition)
            }
        }

    fun submitList(newList: List<SysModelImg>) {
        items = newList
        // E.g. flags [false, true, true] give 1; no flagged item, or an empty list, gives 0.
        currentPosition = newList.indexOfFirst { it.selected == true }.takeIf { it >= 0 } ?: 0
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_preset_model, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        // Uses showUrl when present, else url; a failed load shows a gray placeholder.
        val urlToLoad = item.showUrl ?: item.url
        Glide.with(holder.itemView.context)
            .load(urlToLoad)
            .centerCrop()
            .error(android.R.color.darker_gray)
            .into(holder.ivModel)

        holder.itemView.alpha = if (position == selectedPosition) 1.0f else 0.6f
        // The border stays hidden, so alpha alone marks the selected page.
        holder.viewSelectedBorder.visibility = View.GONE
    }

    override fun getItemCount() = items.size

    /**
     * Returns null when the list is empty, since the selection then stays 0.
     */
    fun getSelectedItem(): SysModelImg? = items.getOrNull(selectedPosition)

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivModel: ImageView = itemView.findViewById(R.id.iv_model)
        val viewSelectedBorder: View = itemView.findViewById(R.id.view_selected_border)
    }
}
