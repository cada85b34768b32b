/*
 * Shows a strip that mixes an Add cell with model thumbnails. ListAdapter diffs each submitted
 * list against the current one instead of redrawing everything. getItemViewType maps each item to
 * one of two codes, and onCreateViewHolder builds the matching holder wired to onAddClick or
 * onThumbClick. onBindViewHolder then casts the holder back by item kind, so the mapping and the
 * casts must stay in step.
 */
package com.renvozo.wearwow.ui.mine.mymodels

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.wearwow.data.model.UserModelImg
import com.renvozo.wearwow.databinding.ItemMyModelsAddCellBinding
import com.renvozo.wearwow.databinding.ItemMyModelsThumbnailBinding

class MyModelsThumbsAdapter(
    private val onAddClick: () -> Unit,
    private val onThumbClick: (UserModelImg) -> Unit
) : ListAdapter<MyModelsThumbItem, RecyclerView.ViewHolder>(Diff) {

    companion object {
        const val VIEW_TYPE_ADD = 0
        const val VIEW_TYPE_THUMB = 1
    }

    /**
     * The when over the sealed class is exhaustive, so a new subclass will not compile until it is
     * handled here.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is MyModelsThumbItem.Add -> VIEW_TYPE_ADD
        is MyModelsThumbItem.Thumb -> VIEW_TYPE_THUMB
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_ADD -> {
                val binding = ItemMyModelsAddCellBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                AddViewHolder(binding, onAddClick)
            }
            else -> {
                val binding = ItemMyModelsThumbnailBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                ThumbViewHolder(binding, onThumbClick)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The casts hold because the holder was created from the view type of an item of this same
        // kind.
        when (item) {
            is MyModelsThumbItem.Add -> (holder as AddViewHolder).bind()
            is MyModelsThumbItem.Thumb -> (holder as ThumbViewHolder).bind(item)
        }
    }

    private object Diff : DiffUtil.ItemCallback<MyModelsThumbItem>() {
        override fun areItemsTheSame(a: MyModelsThumbItem, b: MyModelsThumbItem): Boolean {
            // Add has a single instance, so any two Add entries count as the same row.
            if (a is MyModelsThumbItem.Add && b is MyModelsThumbItem.Add) return true
            if (a is MyModelsThumbItem.Thumb && b is MyModelsThumbItem.Thumb) {
                // Thumbs match by model key. A model whose selection toggles therefore stays the
                // same row and is not removed and reinserted.
                return a.model.key == b.model.key
            }
            return false
        }

        override fun areContentsTheSame(a: MyModelsThumbItem, b: MyModelsThumbItem): Boolean {
            // Data-class equality compares both model and selected. For example, the same key
            // going from selected false to true passes areItemsTheSame but fails here, so that row
            // rebinds in place.
            return a == b
        }
    }
}
