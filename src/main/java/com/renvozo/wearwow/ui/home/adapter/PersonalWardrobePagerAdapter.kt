/*
 * Shows a paged list of wardrobe cards, one per item, and falls back to a single empty-state card
 * when the list is empty or an item is flagged empty. submitList compares the new list with the
 * previous one to choose how to notify RecyclerView. Appending to a non-empty list inserts a
 * range, and any other change in size refreshes everything. At equal size only changed positions
 * are updated, with a like-only payload when isCollected is the sole difference. That payload goes
 * to updateLikeOnly, which swaps the star icon and rebinds the click listeners without reloading
 * the try-on image. Every card click first reports an action label through onClothesCardClick and
 * then calls the listener for that action.
 */
package com.renvozo.wearwow.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.data.model.PersonalWardrobeResponse
import com.renvozo.wearwow.databinding.ItemPersonalWardrobeCardBinding
import com.renvozo.wearwow.databinding.ItemPersonalWardrobeEmptyBinding
import com.renvozo.wearwow.utils.Constants

/**
 * 个人衣橱分页适配器
 * 列表为空或遇到空态项时展示空态卡片，否则展示衣橱卡片
 */
class PersonalWardrobePagerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Snapshot of the list last passed to submitList; it is only ever replaced, so the old
     * reference can be compared against the incoming list.
     */
    private var items = listOf<PersonalWardrobeItem>()

    /** 接口元数据，空态卡片用于绑定 Tips 与标签 */
    private var metadata: PersonalWardrobeResponse? = null

    /**
     * Called before the action-specific listener on every card click, with the item and a label
     * for the action: "卡片", "收藏"/"取消收藏", "加入日程" or "试穿".
     */
    var onClothesCardClick: ((PersonalWardrobeItem, String) -> Unit)? = null

    /**
     * 点击上传按钮回调
     * @param source 上传来源标识（如"首卡上传"）
     */
    var onUploadClickListener: ((source: String) -> Unit)? = null

    /** 卡片绑定展示时回调 */
    var onClothesCardShow: ((PersonalWardrobeItem) -> Unit)? = null

    /** 点击衣橱项回调 */
    var onItemClickListener: ((item: PersonalWardrobeItem, position: Int) -> Unit)? = null

    /** 试穿按钮点击回调 */
    var onTryOnClickListener: ((item: PersonalWardrobeItem, position: Int) -> Unit)? = null

    /** 收藏按钮点击回调 */
    var onLikeClickListener: ((item: PersonalWardrobeItem, position: Int) -> Unit)? = null

    /** 日程按钮点击回调（加入日程） */
    var onScheduleClickListener: ((item: PersonalWardrobeItem, position: Int, cardView: View) -> Unit)? = null

    fun submitList(newItems: List<PersonalWardrobeItem>, newMetadata: PersonalWardrobeResponse? = null) {
        val oldItems = items
        // Metadata is replaced on every call, so omitting the argument resets it to null and the
        // empty card falls back to its default tips and count.
        metadata = newMetadata

        when {
            newItems.size > oldItems.size -> {
                // PersonalWardrobeItem is a data class (it has copy), so == compares fields; for
                // example old [A, B] and new [A, B, C] pass, giving an insert at 2 of count 1.
                val isPrefixSame = oldItems.indices.all { i ->
                    oldItems[i] == newItems[i]
                }
                // An empty old list still occupies one placeholder row, so inserting from it would
                // miscount (1 + 3 rows instead of 3); a full refresh replaces the placeholder
                // instead.
                if (isPrefixSame && oldItems.isNotEmpty()) {
                    val oldSize = oldItems.size
                    val insertCount = newItems.size - oldItems.size
                    items = newItems
                    notifyItemRangeInserted(oldSize, insertCount)
                } else {
                    items = newItems
                    notifyDataSetChanged()
                }
            }
            newItems.size < oldItems.size -> {
                // Shrinking, including down to an empty list that shows the placeholder again,
                // always rebinds everything.
                items = newItems
                notifyDataSetChanged()
            }
            else -> {
                items = newItems
                // Sizes are equal here, so every index of newItems is valid in oldItems.
                for (i in newItems.indices) {
                    if (oldItems[i] != newItems[i]) {
                        // 仅收藏状态变化时只刷新收藏图标
                        val onlyCollectedChanged = oldItems[i].copy(isCollected = newItems[i].isCollected) == newItems[i]
                        // Example: old isCollected 0, new 1, all other fields equal, so the copy
                        // matches and only the like icon is redrawn.
                        if (onlyCollectedChanged) {
                            notifyItemChanged(i, PAYLOAD_LIKE)
                        } else {
                            notifyItemChanged(i)
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val VIEW_TYPE_CARD = 0
        private const val VIEW_TYPE_EMPTY = 1
        private const val PAYLOAD_LIKE = "payload_like"
    }

    override fun getItemViewType(position: Int): Int {
        // The position >= items.size branch covers the single placeholder row that getItemCount
        // adds for an empty list.
        return if (position >= items.size || items[position].isEmpty) {
            VIEW_TYPE_EMPTY
        } else {
            VIEW_TYPE_CARD
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_EMPTY) {
            val binding = ItemPersonalWardrobeEmptyBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            EmptyViewHolder(binding)
        } else {
            val binding = ItemPersonalWardrobeCardBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            CardViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CardViewHolder -> {
                if (position < items.size) {
                    holder.bind(items[position], position)
                }
            }
            is EmptyViewHolder -> holder.bind(metadata)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only the first payload is inspected; any other payload, or none, falls through to the
        // full bind via super.
        if (payloads.isNotEmpty() && payloads[0] == PAYLOAD_LIKE && holder is CardViewHolder && position < items.size) {
            holder.updateLikeOnly(items[position], position)
            return
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * At least one row is reported, so an empty list still shows the empty-state card.
     */
    override fun getItemCount(): Int = items.size.coerceAtLeast(1)

    /** 按 scene rid 取展示文案，用于标签显示 */
    private fun getSceneText(context: Context, sceneRid: Long): String = when (sceneRid) {
        1L -> context.getString(R.string.scene_commute)
        2L -> context.getString(R.string.scene_casual)
        3L -> context.getString(R.string.scene_sport)
        4L -> context.getString(R.string.scene_dating)
        5L -> context.getString(R.string.scene_travel)
        6L -> context.getString(R.string.scene_happy)
        else -> context.getString(R.string.scene_other)
    }

    private fun getSceneIconRes(sceneRid: Long): Int = when (sceneRid) {
        1L -> R.drawable.ic_scene_commute
        2L -> R.drawable.ic_scene_casual
        3L -> R.drawable.ic_scene_sport
        4L -> R.drawable.ic_scene_dating
        5L -> R.drawable.ic_scene_travel
        6L -> R.drawable.ic_scene_happy
        else -> R.drawable.ic_scene_other
    }

    private fun applySceneStyleByType(binding: ItemPersonalWardrobeCardBinding, sceneRid: Long) {
        // Ids of 8 and above get the custom style, while 7, 0 and negative ids get the default
        // one; the icon for ids of 8 and above still comes from the "other" branch.
        val (bgRes, textColorRes) = when {
            sceneRid >= 8L -> R.drawable.bg_tag_scene_custom to R.color.color_222326
            sceneRid == 1L -> R.drawable.bg_tag_scene_1 to R.color.tag_scene_1_text
            sceneRid == 2L -> R.drawable.bg_tag_scene_2 to R.color.tag_scene_2_text
            sceneRid == 3L -> R.drawable.bg_tag_scene_3 to R.color.tag_scene_3_text
            sceneRid == 4L -> R.drawable.bg_tag_scene_4 to R.color.tag_scene_4_text
            sceneRid == 5L -> R.drawable.bg_tag_scene_5 to R.color.tag_scene_5_text
            sceneRid == 6L -> R.drawable.bg_tag_scene_6 to R.color.tag_scene_6_text
            else -> R.drawable.bg_tag_scene_default to R.color.tag_scene_default_text
        }
        binding.llSceneTag.setBackgroundResource(bgRes)
        binding.tvSceneTag.setTextColor(ContextCompat.getColor(binding.root.context, textColorRes))
    }

    /**
     * Binds one wardrobe item to a card layout; bind does the full update, and updateLikeOnly
     * handles the like-state payload.
     */
    inner class CardViewHolder(private val binding: ItemPersonalWardrobeCardBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: PersonalWardrobeItem, position: Int) {
            binding.suitPinCardView.updateWith(item)

            // 填充场景标签及图标，有数据才显示
            val sceneRid = item.scene?.firstOrNull()?.toLong() ?: 7L
            val sceneShow = item.sceneShow?.takeIf { it.isNotBlank() }
            // The tag shows if either a scene id or a non-blank sceneShow exists, and sceneShow
            // text takes precedence over the mapped scene text.
            val hasSceneData = (item.scene?.isNotEmpty() == true) || sceneShow != null
            if (hasSceneData) {
                binding.llSceneTag.visibility = View.VISIBLE
                binding.tvSceneTag.text = sceneShow ?: getSceneText(binding.root.context, sceneRid)
                binding.ivSceneTagIcon.setImageResource(getSceneIconRes(sceneRid))
                binding.ivSceneTagIcon.visibility = View.VISIBLE
                applySceneStyleByType(binding, sceneRid)
            } else {
                // Hidden explicitly because a recycled holder may still show a previous item's
                // tag.
                binding.llSceneTag.visibility = View.GONE
            }

            // 收藏按钮状态：1=已收藏，其他=未收藏
            val isLiked = item.isCollected == 1
            binding.btnLike.setImageResource(
                if (isLiked) R.drawable.ic_start_black_selected else R.drawable.ic_start_black
            )

            if (item.tryonImgUrl.isNotEmpty()) {
                binding.tryonBox.visibility = View.VISIBLE
                // Corner radius of 6 dp in pixels; for example, density 3.0 gives 18.
                val radius = (6 * binding.root.resources.displayMetrics.density).toInt()
                Glide.with(binding.root.context)
                    .load(Constants.ensureImageUrl(item.tryonImgUrl))
                    .centerInside()
                    .transform(RoundedCorners(radius))
                    .into(binding.ivTryonHistory)
            } else {
                binding.tryonBox.visibility = View.GONE
                // Clearing cancels any pending load, so a recycled view does not show an earlier
                // item's try-on image.
                Glide.with(binding.root.context).clear(binding.ivTryonHistory)
            }
            // Fires on every full bind, including rebinds of the same position, but not on the
            // like-only payload path.
            onClothesCardShow?.invoke(item)
            // These listeners capture the item and position from this bind; they go stale if the
            // list changes without rebinding this holder.
            binding.root.setOnClickListener {
                onClothesCardClick?.invoke(item, "卡片")
                onItemClickListener?.invoke(item, position)
            }
            binding.btnLike.setOnClickListener {
                // The label depends on the captured item's isCollected, meaning the state at bind
                // time, not after any click.
                val label = if (item.isCollected == 1) "取消收藏" else "收藏"
                onClothesCardClick?.invoke(item, label)
                onLikeClickListener?.invoke(item, position)
            }
            binding.btnSchedule.setOnClickListener {
                onClothesCardClick?.invoke(item, "加入日程")
                onScheduleClickListener?.invoke(item, position, binding.suitPinCardView)
            }
            binding.btnTryOn.setOnClickListener {
                onClothesCardClick?.invoke(item, "试穿")
                onTryOnClickListener?.invoke(item, position)
            }
        }

        /**
         * Listeners are set again here because the closures from bind still hold the old item, and
         * the like label would otherwise use the previous isCollected.
         */
        fun updateLikeOnly(item: PersonalWardrobeItem, position: Int) {
            val isLiked = item.isCollected == 1
            binding.btnLike.setImageResource(
                if (isLiked) R.drawable.ic_start_black_selected else R.drawable.ic_start_black
            )
            binding.root.setOnClickListener {
                onClothesCardClick?.invoke(item, "卡片")
                onItemClickListener?.invoke(item, position)
            }
            binding.btnLike.setOnClickListener {
                val label = if (item.isCollected == 1) "取消收藏" else "收藏"
                onClothesCardClick?.invoke(item, label)
                onLikeClickListener?.invoke(item, position)
            }
            binding.btnSchedule.setOnClickListener {
                onClothesCardClick?.invoke(item, "加入日程")
                onScheduleClickListener?.invoke(item, position, binding.suitPinCardView)
            }
            binding.btnTryOn.setOnClickListener {
                onClothesCardClick?.invoke(item, "试穿")
                onTryOnClickListener?.invoke(item, position)
            }
        }
    }

    /**
     * Binds the single empty-state card from the latest metadata; the upload button reports its
     * source through onUploadClickListener.
     */
    inner class EmptyViewHolder(private val binding: ItemPersonalWardrobeEmptyBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(metadata: PersonalWardrobeResponse?) {
            // The default tip string is used when metadata or tips is null or empty.
            binding.tvTips.text = metadata?.tips?.takeIf { it.isNotEmpty() }
                ?: binding.root.context.getString(R.string.uploade_2_3_nai)
            // Falls back to 50 when either metadata or suggestClothesCount is null.
            val bestCount = metadata?.suggestClothesCount ?: 50
            binding.tvBadgeBest.text = binding.root.context.getString(R.string.best_n_items, bestCount)
            binding.btnUpload.setOnClickListener {
                // 上传来源标识
                onUploadClickListener?.invoke("首卡上传")
            }
        }
    }
}
