/*
 * Lists scene tags in a RecyclerView with one extra trailing row for adding a scene, so positions
 * 0 until items.size map to items and position items.size is the add row. Each item is drawn
 * either as a plain tag or, when its custom flag is set and its rid lies outside 1..7, as a custom
 * tag with edit and delete targets. Selection is held as a single rid rather than a position, so
 * it survives list replacement. setSelectedSceneRid redraws only the old and new rows, while
 * setItems redraws everything. Clicks are passed out through the constructor callbacks and not
 * handled here.
 */
package com.renvozo.wearwow.ui.outfitdetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.request.RequestOptions
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.SceneTagItem
import com.renvozo.wearwow.databinding.ItemOutfitOccasionAddBinding
import com.renvozo.wearwow.databinding.ItemOutfitOccasionCustomBinding
import com.renvozo.wearwow.databinding.ItemOutfitOccasionTagBinding

class OutfitOccasionTagAdapter(
    private var items: List<SceneTagItem>,
    private var selectedSceneRid: Long,
    private val onItemClick: (sceneRid: Long) -> Unit,
    private val onAddSceneClick: () -> Unit = {},
    private val onEditCustomScene: (SceneTagItem) -> Unit = {},
    private val onDeleteCustomScene: (SceneTagItem) -> Unit = {}
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Replaces the list wholesale and redraws every row, including the add row; selectedSceneRid
    // is kept, so a rid missing from the new list leaves no row highlighted.
    fun setItems(newItems: List<SceneTagItem>) {
        items = newItems
        notifyDataSetChanged()
    }

    // Finds both rows by rid and redraws just those two. indexOfFirst gives -1 for an absent rid,
    // so that side is skipped. With duplicate rids, only the first match is redrawn.
    fun setSelectedSceneRid(rid: Long) {
        // The old index must be looked up before selectedSceneRid is overwritten, otherwise both
        // lookups would find the new row and the old highlight would never be cleared.
        val previousIndex = items.indexOfFirst { it.rid == selectedSceneRid }
        val currentIndex = items.indexOfFirst { it.rid == rid }
        selectedSceneRid = rid
        if (previousIndex >= 0 && previousIndex < items.size) notifyItemChanged(previousIndex)
        // Reselecting the current rid gives equal indexes, so the row is notified once, not twice.
        if (currentIndex >= 0 && currentIndex < items.size && currentIndex != previousIndex) {
            notifyItemChanged(currentIndex)
        }
    }

    companion object {
        private const val VIEW_TYPE_TAG = 0
        private const val VIEW_TYPE_CUSTOM = 1
        private const val VIEW_TYPE_ADD = 2
    }

    // Position items.size is the add row and must be tested first, since items[position] would
    // throw there. Example: a custom-flagged item with rid 12 becomes VIEW_TYPE_CUSTOM, but a
    // custom-flagged item with rid 3 falls through to VIEW_TYPE_TAG.
    override fun getItemViewType(position: Int): Int = when {
        position == items.size -> VIEW_TYPE_ADD
        items[position].isCustomScene() -> VIEW_TYPE_CUSTOM
        else -> VIEW_TYPE_TAG
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_CUSTOM -> {
                val binding = ItemOutfitOccasionCustomBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                CustomTagViewHolder(binding, onItemClick, onEditCustomScene, onDeleteCustomScene)
            }

            VIEW_TYPE_TAG -> {
                val binding = ItemOutfitOccasionTagBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                TagViewHolder(binding)
            }

            else -> {
                // This branch serves VIEW_TYPE_ADD and also any other view type value.
                val binding = ItemOutfitOccasionAddBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                AddViewHolder(binding, onAddSceneClick)
            }
        }
    }

    // Dispatch is by holder class. Tag holders get the click callback on each bind, while custom
    // and add holders keep the callbacks they were built with. The add holder never indexes into
    // items because it only sits at position items.size.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TagViewHolder -> holder.bind(
                item = items[position],
                selected = selectedSceneRid == items[position].rid,
                onItemClick = onItemClick
            )

            is CustomTagViewHolder -> holder.bind(
                item = items[position],
                selected = selectedSceneRid == items[position].rid
            )

            is AddViewHolder -> holder.bind()
        }
    }

    // The extra one is the trailing add row, so an empty list still shows that single row.
    override fun getItemCount(): Int = items.size + 1

    class TagViewHolder(
        private val binding: ItemOutfitOccasionTagBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Background, label colour and icon are reset on every bind so a recycled view shows
         * nothing from its previous item; selection only picks between the style's two
         * backgrounds.
         */
        fun bind(item: SceneTagItem, selected: Boolean, onItemClick: (Long) -> Unit) {
            val context = binding.root.context
            val style = OutfitOccasionItem.getStyleForSceneTagItem(item)
            binding.root.setBackgroundResource(
                if (selected) style.bgSelectedResId else style.bgResId
            )
            // Only an empty name falls back to scene_other; a name made of spaces is shown
            // unchanged.
            binding.tvOccasionLabel.text = item.name.ifEmpty { context.getString(R.string.scene_other) }
            binding.tvOccasionLabel.setTextColor(ContextCompat.getColor(context, style.textColorResId))

            if (item.icon.isNotBlank()) {
                binding.ivOccasionIcon.visibility = android.view.View.VISIBLE
                // Converts 20dp to pixels, e.g. density 3.0 gives 60px. Overriding to this square
                // with CenterInside decodes the image small and keeps all of it inside the box.
                val iconSizePx = (20 * context.resources.displayMetrics.density).toInt()
                val options = RequestOptions()
                    .override(iconSizePx, iconSizePx)
                    .transform(CenterInside())
                Glide.with(context)
                    .load(item.icon)
                    .apply(options)
                    .placeholder(R.drawable.ic_scene_tag)
                    .error(R.drawable.ic_scene_tag)
                    .into(binding.ivOccasionIcon)
                // Clears any tint left on the view so the loaded icon is drawn in its own colours.
                binding.ivOccasionIcon.colorFilter = null
            } else {
                binding.ivOccasionIcon.visibility = android.view.View.GONE
                // Cancels any pending load from an earlier binding of this recycled view, so a
                // late result cannot appear on an item that has no icon.
                Glide.with(context).clear(binding.ivOccasionIcon)
            }

            // Set on every bind so the click reports the rid of the item now shown, not one from
            // an earlier use of the view.
            binding.root.setOnClickListener { onItemClick(item.rid) }
        }
    }

    class CustomTagViewHolder(
        private val binding: ItemOutfitOccasionCustomBinding,
        private val onItemClick: (Long) -> Unit,
        private val onEditCustomScene: (SceneTagItem) -> Unit,
        private val onDeleteCustomScene: (SceneTagItem) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Custom tags use fixed custom backgrounds instead of a per-item style, and an empty name
         * falls back to scene_custom_tag_style.
         */
        fun bind(
            item: SceneTagItem,
            selected: Boolean
        ) {
            binding.tvOccasionCustomLabel.text = item.name.ifEmpty {
                binding.root.context.getString(R.string.scene_custom_tag_style)
            }
            binding.root.setBackgroundResource(
                if (selected) R.drawable.bg_tag_scene_custom_selected else R.drawable.bg_tag_scene_custom
            )
            binding.root.setOnClickListener { onItemClick(item.rid) }
            // The edit area and delete button have their own listeners, so a tap on them fires
            // edit or delete instead of the row's select click.
            binding.layoutOccasionCustomEdit.setOnClickListener { onEditCustomScene(item) }
            binding.btnOccasionCustomDelete.setOnClickListener { onDeleteCustomScene(item) }
        }
    }

    class AddViewHolder(
        private val binding: ItemOutfitOccasionAddBinding,
        private val onAddSceneClick: () -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Only the click is wired; this row has no item data to show.
         */
        fun bind() {
            binding.root.setOnClickListener { onAddSceneClick() }
        }
    }

}

// Custom scenes lie outside the built-in rid range 1..7
private fun SceneTagItem.isCustomScene(): Boolean = custom && (rid < 1L || rid >= 8L)
