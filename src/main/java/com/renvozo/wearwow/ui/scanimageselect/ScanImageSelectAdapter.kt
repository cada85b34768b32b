/*
 * Shows scan images in a RecyclerView list. Each bind loads the image with Glide, then picks one
 * of four overlay layouts from the item's sealed status. The Normal layout also draws the checkbox
 * and either the flatten toggle or its loading animation, unless haveAuth is 3, in which case both
 * are hidden. Every tap is passed to one of the constructor callbacks with the bound item. The
 * adapter never changes an item itself, so the screen must submit a new list before any selection
 * or status change shows.
 */
package com.renvozo.wearwow.ui.scanimageselect

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvozo.library.mtsubxml.util.gone
import com.renvozo.library.mtsubxml.util.visible
import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.ItemScanImageSelectBinding

/**
 * 扫描图选择适配器，处理多状态：
 * - Normal：正常显示，展示选择框与平铺切换
 * - Scanning：半透明遮罩 + 扫描中布局
 * - FailedNoClothes：半透明遮罩 + "未识别出衣服"提示
 * - FailedRetry：半透明遮罩 + "识别失败，请重试"提示 + 重试按钮
 */
class ScanImageSelectAdapter(
    private val onItemClick: (ScanImageItem) -> Unit,
    private val onCancelScan: (ScanImageItem) -> Unit,
    private val onRetry: (ScanImageItem) -> Unit,
    private val onFlattenToggleClick: (ScanImageItem) -> Unit = {},
    private val onCancelFlattenClick: (ScanImageItem) -> Unit = {}
) : ListAdapter<ScanImageItem, ScanImageSelectAdapter.ViewHolder>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemScanImageSelectBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(
        private val binding: ItemScanImageSelectBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            // post waits until after layout, so cardContainer has a measured width, and the image
            // height is then set to that width to make it square. This runs once per holder, not
            // per bind. If the width is still 0, the layout's own height stays.
            binding.ivImage.post {
                val containerWidth = binding.cardContainer.width
                if (containerWidth > 0) {
                    binding.ivImage.layoutParams.height = containerWidth
                    binding.ivImage.requestLayout()
                }
            }
        }

        fun bind(item: ScanImageItem) {
            val imageSource = item.getDisplayImageSource()
            // A new Glide load on the same view replaces the recycled holder's earlier request.
            // With no source, that request must be cleared explicitly, or a late result for the
            // previous item could still land in this view.
            if (imageSource != null) {
                Glide.with(binding.root.context)
                    .load(imageSource)
                    .placeholder(R.color.background_gray)
                    .into(binding.ivImage)
            } else {
                Glide.with(binding.root.context).clear(binding.ivImage)
                binding.ivImage.setImageResource(R.color.background_gray)
            }
            // Each branch sets the visibility of every overlay view itself, because a recycled
            // holder keeps whatever the previous item's state left visible.
            when (item.status) {
                is ScanImageStatus.Normal -> showNormalState(item)
                is ScanImageStatus.Scanning -> showScanningState(item)
                is ScanImageStatus.FailedNoClothes -> showFailedState(item, showRetryButton = false)
                is ScanImageStatus.FailedRetry -> showFailedState(item, showRetryButton = true)
            }
            // Non-selectable items get a disabled card and checkbox. The listeners also check
            // isSelectable, so onItemClick only ever receives selectable items. Listeners are
            // replaced on every bind, so they always capture the current item.
            binding.cardContainer.isEnabled = item.isSelectable
            binding.cardContainer.isClickable = item.isSelectable
            binding.cardContainer.setOnClickListener {
                if (item.isSelectable) {
                    onItemClick(item)
                }
            }
            binding.layoutCheckbox.isEnabled = item.isSelectable
            binding.layoutCheckbox.isClickable = item.isSelectable
            binding.layoutCheckbox.setOnClickListener {
                if (item.isSelectable) {
                    onItemClick(item)
                }
            }
            // These buttons are wired on every bind, whatever the status. Only the visibility set
            // by the state methods decides whether they can be reached.
            binding.btnCancelScan.setOnClickListener {
                onCancelScan(item)
            }
            binding.btnRetry.setOnClickListener {
                onRetry(item)
            }
            binding.btnFlattenToggle.setOnClickListener {
                onFlattenToggleClick(item)
            }
            binding.btnCancelFlatten.setOnClickListener {
                onCancelFlattenClick(item)
            }
        }

        private fun showNormalState(item: ScanImageItem) {
            binding.viewOverlay.visibility = View.GONE
            binding.layoutScanning.visibility = View.GONE
            binding.layoutFailed.visibility = View.GONE
            binding.layoutCheckbox.visibility = View.VISIBLE
            // The checkbox background reflects only item.isSelected. Toggling selection needs a
            // new item from the caller, which then differs under areContentsTheSame.
            val checkboxBg = if (item.isSelected) {
                R.drawable.bg_checkbox_selected
            } else {
                R.drawable.bg_checkbox_unselected
            }
            binding.viewCheckbox.setBackgroundResource(checkboxBg)
            // When haveAuth is 3, the flatten controls are hidden entirely. The animation is
            // cancelled so it does not keep running in a recycled holder.
            if (item.haveAuth == 3) {
                binding.containerFlattenToggle.visibility = View.GONE
                binding.layoutFlattenLoading.visibility = View.GONE
                binding.lottieFlattenLoading.cancelAnimation()
            } else {
                // While flattening loads, the toggle is replaced by the Lottie animation. The else
                // branch cancels the animation, so a holder that finished loading stops playing.
                if (item.isLoadingFlatten) {
                    binding.containerFlattenToggle.visibility = View.GONE
                    binding.layoutFlattenLoading.visibility = View.VISIBLE
                    binding.lottieFlattenLoading.playAnimation()
                } else {
                    val context = binding.btnFlattenToggle.context
                    binding.containerFlattenToggle.visibility = View.VISIBLE
                    // isShowingFlatten true gives leading_icon, the originl_pic text and a hidden
                    // ivFlattenToggle. False gives union, change_pingpu and a visible
                    // ivFlattenToggle.
                    val drawableResId = if (item.isShowingFlatten) {
                        R.drawable.leading_icon
                    } else {
                        R.drawable.union
                    }
                    val drawable = ContextCompat.getDrawable(context, drawableResId)
                    // This call sets intrinsic bounds first. When the drawable exists, its bounds
                    // are overwritten below and applied with setCompoundDrawables, which keeps the
                    // given bounds.
                    binding.btnFlattenToggle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                    drawable?.let {
                        // 让图标与文字在垂直方向上居中对齐
                        val paint = binding.btnFlattenToggle.paint
                        val fontMetrics = paint.fontMetrics
                        val textHeight = fontMetrics.bottom - fontMetrics.top
                        val drawableHeight = it.intrinsicHeight
                        // For example, a font top of -20 and bottom of 6 give a text height of 26.
                        // A 16 px icon then gets (26 - 16) / 2 = 5, so its bounds run from 5 to
                        // 21. An icon taller than the text gets a negative offset and shifts up.
                        // toInt truncates toward zero.
                        val verticalOffset = ((textHeight - drawableHeight) / 2).toInt()
                        it.setBounds(
                            0,
                            verticalOffset,
                            it.intrinsicWidth,
                            verticalOffset + drawableHeight
                        )
                        binding.btnFlattenToggle.setCompoundDrawables(it, null, null, null)
                    }
                    if (item.isShowingFlatten) {
                        binding.ivFlattenToggle.gone()
                    } else {
                        binding.ivFlattenToggle.visible()
                    }
                    val text = if (item.isShowingFlatten) {
                        context.getString(R.string.originl_pic)
                    } else {
                        context.getString(R.string.change_pingpu)
                    }
                    binding.btnFlattenToggle.text = text
                    binding.layoutFlattenLoading.visibility = View.GONE
                    binding.lottieFlattenLoading.cancelAnimation()
                }
            }
        }

        /**
         * Scanning hides the checkbox and flatten controls, so the only interaction left in this
         * layout is what layoutScanning contains.
         */
        private fun showScanningState(item: ScanImageItem) {
            binding.viewOverlay.visibility = View.VISIBLE
            binding.layoutScanning.visibility = View.VISIBLE
            binding.layoutFailed.visibility = View.GONE
            binding.layoutCheckbox.visibility = View.GONE
            binding.containerFlattenToggle.visibility = View.GONE
            binding.layoutFlattenLoading.visibility = View.GONE
        }

        private fun showFailedState(item: ScanImageItem, showRetryButton: Boolean) {
            binding.viewOverlay.visibility = View.VISIBLE
            binding.layoutScanning.visibility = View.GONE
            binding.layoutFailed.visibility = View.VISIBLE
            val context = binding.root.context
            // One flag chooses both the hint text and whether btnRetry is visible. FailedRetry
            // shows scan_retry with the button, and FailedNoClothes shows scan_no_clothes_detected
            // without it.
            binding.tvFailedHint.text = if (showRetryButton) {
                context.getString(R.string.scan_retry)
            } else {
                context.getString(R.string.scan_no_clothes_detected)
            }
            binding.btnRetry.visibility = if (showRetryButton) View.VISIBLE else View.GONE
            binding.layoutCheckbox.visibility = View.GONE
            binding.containerFlattenToggle.visibility = View.GONE
            binding.layoutFlattenLoading.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Rows are matched by id, so a status change on the same id rebinds that row instead of
         * removing and inserting it. Content comparison relies on ScanImageItem's equals, so a
         * change only redraws if equals reflects it.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<ScanImageItem>() {
            override fun areItemsTheSame(
                oldItem: ScanImageItem,
                newItem: ScanImageItem
            ): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: ScanImageItem,
                newItem: ScanImageItem
            ): Boolean {
                return oldItem == newItem
            }
        }
    }
}
