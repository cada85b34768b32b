/*
 * Shows AI match outfit cards in a RecyclerView. Each card has a scene tag, a suit pin card, and
 * more, save and try-on buttons that call the caller's lambdas. submitList diffs the new list
 * against a snapshot of the current one, with items matched by clothesId, then swaps the contents
 * and dispatches the updates. Sometimes a changed item differs only outside its visual fields
 * (clothesId, imgUrl, imgKey, items, modelWearImage, scene). Then the diff emits a light payload,
 * and the partial bind only rewires the click listeners. Any other change gets a full bind.
 */
package com.renvozo.wearwow.ui.aimatch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.databinding.ItemAiMatchCardBinding

class AiMatchCardAdapter(
    private val onMoreClick: (PersonalWardrobeItem, anchorView: View, suitPinView: View) -> Unit,
    private val onSaveClick: (PersonalWardrobeItem) -> Unit,
    private val onTryOnClick: (PersonalWardrobeItem) -> Unit
) : RecyclerView.Adapter<AiMatchCardAdapter.ViewHolder>() {

    /**
     * Owned by the adapter and changed only in submitList.
     */
    private val items = mutableListOf<PersonalWardrobeItem>()

    fun submitList(list: List<PersonalWardrobeItem>) {
        // The old contents are copied with toList because items is cleared next. Updates are
        // dispatched only after the swap, so the notify calls see the new size.
        val diffResult = DiffUtil.calculateDiff(ItemDiffCallback(items.toList(), list))
        items.clear()
        items.addAll(list)
        diffResult.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemAiMatchCardBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: List<Any>) {
        // Any non-empty payload means the visual fields are unchanged. Only the listeners are
        // rebound, because they capture the item and would otherwise pass a stale copy.
        if (payloads.isNotEmpty()) {
            holder.updateCallbacks(items[position])
        } else {
            // With no payload, the base class falls through to the full onBindViewHolder.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun getItemCount() = items.size

    private class ItemDiffCallback(
        private val oldList: List<PersonalWardrobeItem>,
        private val newList: List<PersonalWardrobeItem>
    ) : DiffUtil.Callback() {

        companion object {
            const val PAYLOAD_LIGHT_UPDATE = "light_update"
        }

        override fun getOldListSize() = oldList.size

        override fun getNewListSize() = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].clothesId == newList[newItemPosition].clothesId
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Uses PersonalWardrobeItem's equals, so any differing field counts as a content
            // change.
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        /**
         * DiffUtil calls this only when items match but contents differ. Returning null forces a
         * full rebind of the tag and pin card.
         */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            return if (oldItem.clothesId == newItem.clothesId &&
                oldItem.imgUrl == newItem.imgUrl &&
                oldItem.imgKey == newItem.imgKey &&
                oldItem.items == newItem.items &&
                oldItem.modelWearImage == newItem.modelWearImage &&
                oldItem.scene == newItem.scene
            ) {
                PAYLOAD_LIGHT_UPDATE
            } else {
                null
            }
        }
    }

    inner class ViewHolder(
        private val binding: ItemAiMatchCardBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        private var currentItem: PersonalWardrobeItem? = null

        fun bind(item: PersonalWardrobeItem) {
            currentItem = item

            val context = binding.root.context
            val tagView = binding.tvTag

            // Only the first scene code picks the tag, and a null or empty list counts as 0. For
            // example, scene [3, 1] gives the sport style. Code 7 and any unknown code both get
            // the default style with the "other" text.
            val firstScene = item.scene?.firstOrNull() ?: 0
            val (bgRes, textColorRes, textRes) = when (firstScene) {
                0 -> Triple(R.drawable.bg_tag_scene_default, R.color.tag_scene_default_text, R.string.scene_all)
                1 -> Triple(R.drawable.bg_tag_scene_1, R.color.tag_scene_1_text, R.string.scene_commute)
                2 -> Triple(R.drawable.bg_tag_scene_2, R.color.tag_scene_2_text, R.string.scene_casual)
                3 -> Triple(R.drawable.bg_tag_scene_3, R.color.tag_scene_3_text, R.string.scene_sport)
                4 -> Triple(R.drawable.bg_tag_scene_4, R.color.tag_scene_4_text, R.string.scene_dating)
                5 -> Triple(R.drawable.bg_tag_scene_5, R.color.tag_scene_5_text, R.string.scene_travel)
                6 -> Triple(R.drawable.bg_tag_scene_6, R.color.tag_scene_6_text, R.string.scene_happy)
                7 -> Triple(R.drawable.bg_tag_scene_default, R.color.tag_scene_default_text, R.string.scene_other)
                else -> Triple(R.drawable.bg_tag_scene_default, R.color.tag_scene_default_text, R.string.scene_other)
            }
            tagView.setBackgroundResource(bgRes)
            tagView.setTextColor(ContextCompat.getColor(context, textColorRes))
            tagView.text = context.getString(textRes)
            // Set on every bind, so a recycled holder always shows its tag.
            tagView.visibility = View.VISIBLE

            binding.suitPinCard.updateWith(item)

            // 绑定回调
            updateCallbacks(item)
        }

        /**
         * Listeners close over the given item, so every call replaces all three. This is the only
         * work done on the light-payload path.
         */
        fun updateCallbacks(item: PersonalWardrobeItem) {
            currentItem = item

            binding.btnMore.setOnClickListener {
                // btnMore serves as the anchor, and the suit pin card is passed so the callback
                // can work with the pinned outfit view.
                onMoreClick(item, binding.btnMore, binding.suitPinCard)
            }

            binding.btnSave.setOnClickListener { onSaveClick(item) }
            binding.btnTryon.setOnClickListener { onTryOnClick(item) }
        }
    }
}
