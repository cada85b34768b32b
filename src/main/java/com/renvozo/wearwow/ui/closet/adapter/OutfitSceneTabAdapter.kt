/*
 * Renders scene tabs as RecyclerView rows, each with a name, a count badge and an icon whose
 * colors depend on whether the tab is selected. Selected styling comes from
 * OutfitOccasionItem.getStyleForSceneTagItem. Unselected styling uses fixed resources plus a tint
 * chosen by rid, and local icon resources are also picked by rid. Taps go straight to onTabClick
 * with the bound tab, and updates arrive through submitList, diffed by rid.
 */
package com.renvozo.wearwow.ui.closet.adapter

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.request.RequestOptions
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.SceneTagItem
import com.renvozo.wearwow.databinding.ItemOutfitSceneTabBinding
import com.renvozo.wearwow.ui.closet.model.OutfitSceneTab
import com.renvozo.wearwow.ui.outfitdetail.OutfitOccasionItem

class OutfitSceneTabAdapter(
    private val onTabClick: (OutfitSceneTab) -> Unit
) : ListAdapter<OutfitSceneTab, OutfitSceneTabAdapter.SceneTabViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SceneTabViewHolder {
        val binding = ItemOutfitSceneTabBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        // SceneTabViewHolder is a nested class, not an inner one, so the callback is passed in
        // explicitly.
        return SceneTabViewHolder(binding, onTabClick)
    }

    override fun onBindViewHolder(holder: SceneTabViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class SceneTabViewHolder(
        private val binding: ItemOutfitSceneTabBinding,
        private val onTabClick: (OutfitSceneTab) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(tab: OutfitSceneTab) {
            val context = binding.root.context
            val selected = tab.isSelected
            // A SceneTagItem is built from the tab only to look up its style, which is read only
            // on the selected paths below.
            val style = OutfitOccasionItem.getStyleForSceneTagItem(
                SceneTagItem(
                    tab.rid,
                    tab.name,
                    tab.count,
                    icon = tab.icon,
                    custom = tab.custom
                )
            )

            // All unselected tabs share one background, whatever their style.
            val bgRes = if (selected) style.bgSelectedResId else R.drawable.bg_tag_scene_custom
            binding.layoutSceneTab.setBackgroundResource(bgRes)

            binding.tvSceneTitle.text = tab.name
            binding.tvSceneTitle.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (selected) style.textColorResId else R.color.color_222326
                )
            )

            // Text is capped above 999: 1000 shows "999+" and 999 shows "999".
            binding.tvSceneCount.text = if (tab.count > 999) "999+" else tab.count.toString()
            // A fresh rounded drawable is built on every bind. Its radius is 10dp in pixels, for
            // example 30f at density 3.0.
            binding.tvSceneCount.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 10f * context.resources.displayMetrics.density
                setColor(
                    ContextCompat.getColor(
                        context,
                        if (selected) style.textColorResId else R.color.border_light
                    )
                )
            }
            binding.tvSceneCount.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (selected) R.color.white else R.color.color_222326
                )
            )

            val icon = tab.icon
            if (!icon.isNullOrBlank()) {
                binding.ivSceneIcon.visibility = View.VISIBLE
                // The remote icon is fitted into a 20dp square, for example 60 px at density 3.0.
                // The rid-based local icon serves as placeholder and on error.
                val sizePx = (20 * context.resources.displayMetrics.density).toInt()
                val options = RequestOptions()
                    .override(sizePx, sizePx)
                    .transform(CenterInside())
                Glide.with(context)
                    .load(icon)
                    .apply(options)
                    .placeholder(getSceneIconRes(tab))
                    .error(getSceneIconRes(tab))
                    .into(binding.ivSceneIcon)
                // Clearing the filter lets remote icons keep their own colors and removes a tint
                // left by an earlier bind of this recycled holder. The placeholder and error
                // drawables are therefore shown untinted as well.
                binding.ivSceneIcon.colorFilter = null
            } else {
                val iconRes = getSceneIconRes(tab)
                // Clearing first cancels any pending remote load, so it cannot overwrite the local
                // resource set below.
                Glide.with(context).clear(binding.ivSceneIcon)
                binding.ivSceneIcon.visibility = View.VISIBLE
                binding.ivSceneIcon.setImageResource(iconRes)
                binding.ivSceneIcon.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        if (selected) style.textColorResId else getUnselectedIconTintRes(tab)
                    )
                )
            }

            // The listener is replaced on every bind, so it captures the tab currently shown.
            binding.root.setOnClickListener { onTabClick(tab) }
        }

        /**
         * rids 0 through 6 each have their own tint, and any other rid, including negative ones,
         * uses the default.
         */
        private fun getUnselectedIconTintRes(tab: OutfitSceneTab): Int {
            return when (tab.rid) {
                0L -> R.color.color_222326
                1L -> R.color.tag_scene_1_text
                2L -> R.color.tag_scene_2_text
                3L -> R.color.tag_scene_3_text
                4L -> R.color.tag_scene_4_text
                5L -> R.color.tag_scene_5_text
                6L -> R.color.tag_scene_6_text
                else -> R.color.tag_scene_default_text
            }
        }

        /**
         * Uses the same rid ranges as the tint lookup: 0 through 6 get dedicated drawables, and
         * everything else gets the generic one.
         */
        private fun getSceneIconRes(tab: OutfitSceneTab): Int {
            return when (tab.rid) {
                0L -> R.drawable.svg_cloth_match
                1L -> R.drawable.ic_scene_commute
                2L -> R.drawable.ic_scene_casual
                3L -> R.drawable.ic_scene_sport
                4L -> R.drawable.ic_scene_dating
                5L -> R.drawable.ic_scene_travel
                6L -> R.drawable.ic_scene_happy
                else -> R.drawable.ic_scene_other
            }
        }
    }

    private class DiffCallback : DiffUtil.ItemCallback<OutfitSceneTab>() {
        /**
         * Tabs keep their identity by rid, so two tabs sharing a rid are treated as the same row.
         */
        override fun areItemsTheSame(oldItem: OutfitSceneTab, newItem: OutfitSceneTab): Boolean {
            return oldItem.rid == newItem.rid
        }

        override fun areContentsTheSame(oldItem: OutfitSceneTab, newItem: OutfitSceneTab): Boolean {
            return oldItem == newItem
        }
    }
}
