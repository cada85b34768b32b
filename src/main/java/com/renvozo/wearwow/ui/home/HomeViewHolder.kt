/*
 * Binds one HomeItem into the try-on inspiration card layout. The pin card is filled from the full
 * feed record when the lookup finds one, and from the cover image alone otherwise. A tap is passed
 * to onItemClick when that callback is set; when it is not, the tap opens OutfitDetailActivity.
 * Each listener is set again on every bind, so a recycled holder always acts on its current item.
 */
package com.renvozo.wearwow.ui.home

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.renvozo.wearwow.data.model.HomeFeedItem
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.data.model.toPersonalWardrobeItemForPin
import com.renvozo.wearwow.databinding.ItemTryonInspirationBinding
import com.renvozo.wearwow.ui.outfitdetail.OutfitDetailActivity

class HomeViewHolder(
    private val binding: ItemTryonInspirationBinding,
    private val onItemClick: ((HomeItem) -> Unit)?,
    private val getFeedItemById: ((String) -> HomeFeedItem?)? = null,
    private val onViewFullImageClick: ((HomeItem) -> Unit)? = null
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: HomeItem, isSelected: Boolean = false) {
        // 控制边框显示：被选中时显示边框，否则隐藏
        binding.viewSelectedBorder.visibility = if (isSelected) android.view.View.VISIBLE else android.view.View.GONE
        
        // 优先使用 HomeFeedItem 构建 item，否则仅用封面图构建
        val feedItem = getFeedItemById?.invoke(item.id)
        // This falls back to a cover-only item when no lookup is given, when the lookup returns
        // null, or when the conversion yields null.
        val wardrobeItem = feedItem?.toOutfitDetailResponse()?.toPersonalWardrobeItemForPin()
            ?: PersonalWardrobeItem(
                imgUrl = item.imageUrl
            )
        
        binding.suitPinCardView.updateWith(wardrobeItem)

        binding.ivViewFullImage.setOnClickListener {
            onViewFullImageClick?.invoke(item)
        }
        // The icon is hidden when there is no callback, so the user never sees a button that does
        // nothing.
        binding.ivViewFullImage.visibility =
            if (onViewFullImageClick != null) View.VISIBLE else View.GONE

        binding.root.setOnClickListener {
            // A supplied handler takes precedence, and the built-in navigation runs only when it
            // is absent.
            if (onItemClick != null) {
                onItemClick.invoke(item)
            } else {
                // 跳转到套装详情页面，标记仅封面数据
                val intent = Intent(binding.root.context, OutfitDetailActivity::class.java).apply {
                    putExtra("extra_outfit_id", item.id)
                    putExtra("extra_use_cover_image", true)
                    // 传递原始 Feed 数据供详情页 cover card 使用
                    val feedItemForJson = getFeedItemById?.invoke(item.id)
                    if (feedItemForJson != null) {
                        // When the lookup finds nothing, this extra is left out and the detail
                        // page receives only the id and the cover flag.
                        putExtra("extra_feed_item_json", Gson().toJson(feedItemForJson))
                    }
                }
                binding.root.context.startActivity(intent)
            }
        }
    }
}
