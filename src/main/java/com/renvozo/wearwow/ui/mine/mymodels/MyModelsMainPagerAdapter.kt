/*
 * Shows each UserModelImg as a full page, loading its image with Glide and wiring a delete button
 * that passes the bound item to onDeleteClick. submitList swaps in a whole new list and rebinds
 * every row, with no diffing.
 */
package com.renvozo.wearwow.ui.mine.mymodels

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.UserModelImg

class MyModelsMainPagerAdapter(
    private var items: List<UserModelImg> = emptyList(),
    private val onDeleteClick: (UserModelImg) -> Unit
) : RecyclerView.Adapter<MyModelsMainPagerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_my_models_main_page, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A position past the end of the list returns without binding, which leaves the holder
        // showing whatever it held before.
        val item = items.getOrNull(position) ?: return
        // showUrl wins over url. For example, showUrl null and url "a.jpg" loads "a.jpg", while a
        // blank result falls through to clear.
        val url = item.showUrl ?: item.url
        if (!url.isNullOrBlank()) {
            Glide.with(holder.ivImage.context)
                .load(url)
                .centerCrop()
                .into(holder.ivImage)
        } else {
            // Holders are recycled, so clearing stops a previous item's image from staying
            // visible.
            Glide.with(holder.ivImage.context).clear(holder.ivImage)
        }
        // The listener is set again on every bind so that a recycled holder deletes the item now
        // bound to it.
        holder.btnDelete.setOnClickListener { onDeleteClick(item) }
    }

    override fun getItemCount(): Int = items.size

    fun submitList(list: List<UserModelImg>) {
        items = list
        // Every visible row rebinds, even rows whose item did not change.
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView = itemView.findViewById(R.id.iv_my_models_main_page)
        val btnDelete: ImageButton = itemView.findViewById(R.id.btn_my_models_delete_main)
    }
}
