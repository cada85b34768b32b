/*
 * Binds the home inspiration feed: a ListAdapter diffs HomeItem lists through
 * HomeItemDiffCallback, and each ViewHolder draws a card sized by the item's image aspect ratio.
 * The card shows either a model-wear image or a pin card built from the looked-up HomeFeedItem.
 * Every callback is optional and is passed from the adapter to each holder at creation. When only
 * the favorite flag changes, the diff yields a payload and the holder redraws just the star, with
 * no image reload and no show callback.
 */
package com.renvozo.wearwow.ui.home.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.HomeFeedItem
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.databinding.ItemHomeInspirationBinding
import com.renvozo.wearwow.ui.home.HomeItem
import com.renvozo.wearwow.ui.outfitdetail.OutfitDetailActivity

/**
 * 首页灵感列表适配器
 */
class HomeInspirationAdapter(
    private val onItemClick: ((HomeItem) -> Unit)? = null,
    private val onFavoriteClick: ((HomeItem) -> Unit)? = null,
    private val getFeedItemById: ((String) -> HomeFeedItem?)? = null,
    private val onClothesCardShow: ((HomeItem, String) -> Unit)? = null,
    private val onClothesCardClick: ((HomeItem, String, String) -> Unit)? = null
) : ListAdapter<HomeItem, HomeInspirationAdapter.ViewHolder>(HomeItemDiffCallback) {

    companion object {
        /**
         * Returned by getChangePayload; onBindViewHolder treats any non-empty payload list as this
         * case.
         */
        private const val PAYLOAD_FAVORITE = "payload_favorite"  // 只更新收藏状态
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemHomeInspirationBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding, onItemClick, onFavoriteClick, getFeedItemById, onClothesCardShow, onClothesCardClick)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }
    
    /**
     * Payloads are empty for a full rebind; PAYLOAD_FAVORITE is the only payload emitted here, so
     * any non-empty list takes the star-only path.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            // 完整绑定
            val item = getItem(position)
            holder.bind(item)
        } else {
            // 只更新收藏状态（避免重绘其他UI元素）
            val item = getItem(position)
            holder.bindFavoriteOnly(item)
        }
    }

    class ViewHolder(
        private val binding: ItemHomeInspirationBinding,
        private val onItemClick: ((HomeItem) -> Unit)?,
        private val onFavoriteClick: ((HomeItem) -> Unit)?,
        private val getFeedItemById: ((String) -> HomeFeedItem?)?,
        private val onClothesCardShow: ((HomeItem, String) -> Unit)?,
        private val onClothesCardClick: ((HomeItem, String, String) -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The click listener must be replaced too, because the one set in bind captured the older
         * item, whose stale isFavorite would pick the wrong click label; the main clothes id is
         * looked up at click time and is empty when no feed item is found.
         */
        fun bindFavoriteOnly(item: HomeItem) {
            binding.ivFavorite.setImageResource(
                if (item.isFavorite) R.drawable.ic_star_fill_selected
                else R.drawable.ic_star_fill
            )
            binding.ivFavorite.setOnClickListener {
                val mainClothesId = getFeedItemById?.invoke(item.id)?.main_clothes_id.orEmpty()
                onClothesCardClick?.invoke(item, if (item.isFavorite) "取消收藏" else "收藏", mainClothesId)
                onFavoriteClick?.invoke(item)
            }
        }
        
        fun bind(item: HomeItem) {
            // 设置收藏状态
            binding.ivFavorite.setImageResource(
                if (item.isFavorite) R.drawable.ic_star_fill_selected
                else R.drawable.ic_star_fill
            )

            // Before the first layout itemView.width is 0, so the width is estimated from the
            // screen: 1080 px at density 3 gives (1080 - 126) / 2 = 477, never below 1.
            val dm = itemView.context.resources.displayMetrics
            val width = itemView.width.takeIf { it > 0 } ?: ((dm.widthPixels - 42 * dm.density) / 2).toInt().coerceAtLeast(1)
            val aspect = item.getImageAspectRatio()
            // Height is width times the aspect ratio but at least half the width: width 477 with
            // ratio 0.3 gives 143, raised to 238.
            val imgHeight = (width * aspect).toInt().coerceAtLeast(width / 2)
            // Reassigning the params object applies the new height; with no params yet the height
            // is left unchanged.
            binding.mediaContainer.layoutParams?.let {
                it.height = imgHeight
                binding.mediaContainer.layoutParams = it
            }

            // 有模特穿搭图则显示大图；否则显示单品别针图
            val feedItem = getFeedItemById?.invoke(item.id)
            // Without a feed item, a PersonalWardrobeItem built from the HomeItem image URL feeds
            // the pin card.
            val personalItem = feedItem?.toPersonalWardrobeItem()
                ?: PersonalWardrobeItem(imgUrl = item.imageUrl)
            val modelWearUrl = feedItem?.modelWearImageUrl()
            if (!modelWearUrl.isNullOrBlank()) {
                binding.ivModelWearImage.isVisible = true
                binding.suitPinContainer.isVisible = false
                Glide.with(binding.ivModelWearImage).load(modelWearUrl).centerCrop().into(binding.ivModelWearImage)
            } else {
                binding.ivModelWearImage.isVisible = false
                binding.suitPinContainer.isVisible = true
                // Cancels any load still pending from an earlier bind of this recycled view, so an
                // old image cannot land later.
                Glide.with(binding.ivModelWearImage).clear(binding.ivModelWearImage)
                binding.suitPinCardView.updateWith(personalItem, false)
            }

            // Reused by the show callback and both click listeners; the show callback fires on
            // every full bind, including rebinds after recycling.
            val mainClothesId = feedItem?.main_clothes_id.orEmpty()
            // 卡片曝光埋点
            onClothesCardShow?.invoke(item, mainClothesId)

            // 收藏按钮点击
            binding.ivFavorite.setOnClickListener {
                // The label reflects the state before the toggle, because onFavoriteClick runs
                // after the tracking call.
                val clickZone = if (item.isFavorite) "取消收藏" else "收藏"
                onClothesCardClick?.invoke(item, clickZone, mainClothesId)
                onFavoriteClick?.invoke(item)
            }

            binding.root.setOnClickListener {
                // When onItemClick is given, the detail screen is not opened here.
                onClothesCardClick?.invoke(item, "卡片", mainClothesId)
                onItemClick?.invoke(item)
                
                // 跳转到穿搭详情页
                if (onItemClick == null) {
                    val intent = Intent(binding.root.context, OutfitDetailActivity::class.java)
                    intent.putExtra("extra_outfit_id", item.id)
                    // 传递是否使用封面图的标志
                    val feedItem = getFeedItemById?.invoke(item.id)
                    // If no feed item is found at click time, the intent carries only the outfit
                    // id.
                    if (feedItem != null) {
                        val hasModelWearImage = !feedItem.modelWearImageUrl().isNullOrBlank()
                        intent.putExtra("extra_use_cover_image", hasModelWearImage)
                        // 传递完整的 FeedItem 数据
                        intent.putExtra("extra_feed_item_json", Gson().toJson(feedItem))
                    }
                    binding.root.context.startActivity(intent)
                }
            }
        }
    }

    /**
     * Items match by id and are unchanged when equals holds; any other change reaches
     * getChangePayload.
     */
    private object HomeItemDiffCallback : DiffUtil.ItemCallback<HomeItem>() {
        override fun areItemsTheSame(oldItem: HomeItem, newItem: HomeItem): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: HomeItem, newItem: HomeItem): Boolean {
            return oldItem == newItem
        }
        
        /**
         * Only called after areContentsTheSame returned false. A differing favorite flag with the same
         * image fields gives the partial payload; otherwise null forces a full bind.
         */
        override fun getChangePayload(oldItem: HomeItem, newItem: HomeItem): Any? {
            // 如果只有收藏状态改变，返回自定义 payload
            if (oldItem.id == newItem.id && 
                oldItem.isFavorite != newItem.isFavorite &&
                oldItem.imageUrl == newItem.imageUrl &&
                oldItem.getImageAspectRatio() == newItem.getImageAspectRatio()) {
                return PAYLOAD_FAVORITE
            }
            // 其他情况返回 null，触发完整刷新
            return null
        }
    }
}
