/*
 * Binds a list of WheelPickerItem to rows that show each item's displayName, and passes a tapped
 * row's item to onSelect.
 */
package com.renvozo.wearwow.ui.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.wearwow.data.model.WheelPickerItem
import com.renvozo.wearwow.databinding.ItemWheelOptionBinding

/**
 * 滚轮适配器
 */
internal class WheelAdapter(
    private val options: List<WheelPickerItem>,
    private val onSelect: (WheelPickerItem) -> Unit
) : RecyclerView.Adapter<WheelAdapter.ViewHolder>() {

    fun getItemAt(position: Int): WheelPickerItem? {
        // This lookup is bounds-checked, so -1 or options.size gives null, unlike
        // onBindViewHolder, which indexes directly.
        return if (position in options.indices) options[position] else null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemWheelOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = options[position]
        holder.binding.tvOption.text = item.displayName
        // The listener is replaced on every bind, so a recycled holder reports the item it
        // currently shows.
        holder.binding.root.setOnClickListener { onSelect(item) }
    }

    override fun getItemCount() = options.size

    class ViewHolder(val binding: ItemWheelOptionBinding) : RecyclerView.ViewHolder(binding.root)
}
