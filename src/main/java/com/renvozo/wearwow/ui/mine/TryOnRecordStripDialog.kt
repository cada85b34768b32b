/*
 * Shows try-on records as a horizontal strip of thumbnails inside a bottom sheet that neither dims
 * nor blocks the screen behind it. The dialog owns a mutable copy of the records and the selected
 * position. StripAdapter reads that list directly and reads the selection through a lambda, so
 * changes must go through appendItems or setSelectedIndex, which send the matching notify calls.
 * Binding the last row asks the host for another page, and the host reports loading state back
 * through setLoadMoreState. The sheet's visible height is reported in pixels when it is shown and
 * while it is dragged.
 */
package com.renvozo.wearwow.ui.mine

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.TryOnRecordItem
import com.renvozo.wearwow.databinding.DialogTryonRecordStripBinding
import com.renvozo.wearwow.databinding.ItemTryonRecordStripBinding
import com.renvozo.wearwow.utils.Constants

/**
 * 试穿记录横向缩略图列表底部弹窗。
 * 已弃用，改用 TryOnRecordDetailActivity 内嵌的 BottomSheet。
 *
 * @param initialList 初始数据（至少 1 条）
 * @param selectedIndex 初始选中下标
 * @param onItemClick 点击某张缩略图时回调该项及其下标
 * @param onLoadMore 绑定到最后一项时请求加载下一页，内部会判断是否已在加载、是否还有更多
 * @param onSheetHeightChanged 底部弹窗可见高度变化时回调（像素），隐藏或关闭时为 0
 */
@Deprecated("Use in-activity BottomSheet in TryOnRecordDetailActivity")
class TryOnRecordStripDialog(
    context: Context,
    private val initialList: List<TryOnRecordItem>,
    private val selectedIndex: Int,
    private val onItemClick: (item: TryOnRecordItem, position: Int) -> Unit,
    private val onLoadMore: () -> Unit,
    private val onSheetHeightChanged: (heightPx: Int) -> Unit
) : BottomSheetDialog(context, R.style.meitu_poster_base__bottom_dialog) {

    private val binding = DialogTryonRecordStripBinding.inflate(LayoutInflater.from(context))

    private val items = mutableListOf<TryOnRecordItem>().apply { addAll(initialList) }
    /**
     * Clamped into the list's range, so 5 items and an index of 9 give 4. With an empty
     * initialList the upper bound is -1, which is below 0, and coerceIn throws; this is why at
     * least one item is required.
     */
    private var selectedPosition = selectedIndex.coerceIn(0, items.size - 1)
    private var isLoadingMore = false
    /**
     * Starts true so the first bind of the last row can ask for a page before the host has
     * reported any state.
     */
    private var hasMore = true

    /**
     * The selection is passed as a lambda so the adapter always reads the current selectedPosition
     * rather than a copy taken at construction.
     */
    private val adapter = StripAdapter(
        items = items,
        selectedPosition = { selectedPosition },
        onItemClick = { item, position -> onItemClick(item, position) },
        onBindLast = { if (!isLoadingMore && hasMore && items.isNotEmpty()) onLoadMore() }
    )

    init {
        setContentView(binding.root)
        window?.run {
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            // Removing the dim, together with the not-touch-modal flag below, keeps the screen
            // behind the strip visible and usable while the strip is open.
            clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // 弹窗外的触摸事件交给下层窗口处理
            addFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        }
        // 所有父容器背景设为透明
        fun applyTransparentToParents(view: View) {
            (view.parent as? View)?.let {
                it.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                applyTransparentToParents(it)
            }
        }
        // Walks up from the root through each ancestor view and clears its background, so only the
        // strip's own layout is drawn.
        applyTransparentToParents(binding.root)

        binding.recyclerStrip.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerStrip.adapter = adapter
        adapter.notifyDataSetChanged()

        // Posted so the scroll runs after the RecyclerView has been attached and laid out.
        binding.root.post { scrollToSelected() }

        setOnShowListener {
            // touch_outside is the Material sheet's area outside the content. Making it
            // non-clickable and returning false from its touch listener keeps a tap outside the
            // sheet from dismissing it.
            findViewById<View>(com.google.android.material.R.id.touch_outside)?.apply {
                isClickable = false
                isFocusable = false
                setOnTouchListener { _, _ -> false }
            }
            binding.root.post {
                // This is 132dp in pixels, used when the root has not been measured yet. At a
                // density of 2.0 it gives 264 px.
                val fallback = (132 * context.resources.displayMetrics.density).toInt()
                val h = binding.root.height
                if (h > 0) onSheetHeightChanged(h) else onSheetHeightChanged(fallback)
            }
            // Any exception from behavior access or from registering the callback is swallowed,
            // and the sheet still shows. In that case drag heights and the hidden state are not
            // reported, only the initial height and dismissal.
            try {
                behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) onSheetHeightChanged(0)
                    }
                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                        val parent = bottomSheet.parent as? View ?: return
                        // The visible height is the distance from the sheet's top to the bottom of
                        // its parent, floored at 0. A 2000 px parent with the sheet top at 1736
                        // reports 264.
                        val h = (parent.height - bottomSheet.top).coerceAtLeast(0)
                        onSheetHeightChanged(h)
                    }
                })
            } catch (_: Exception) { /* ignore */ }
        }
        setOnDismissListener { onSheetHeightChanged(0) }
    }

    private fun scrollToSelected() {
        val size = items.size
        // Does nothing for an empty list or an out-of-range index.
        if (selectedPosition in 0 until size) {
            binding.recyclerStrip.smoothScrollToPosition(selectedPosition)
        }
    }

    /** 追加下一页数据到列表 */
    fun appendItems(newItems: List<TryOnRecordItem>) {
        // The old size is the adapter position of the first new row, so 20 items plus 10 new ones
        // insert rows 20 to 29. The new last row's bind can then ask for the following page.
        val start = items.size
        items.addAll(newItems)
        adapter.notifyItemRangeInserted(start, newItems.size)
    }

    /**
     * onBindLast requests nothing while loading is true or more is false. The host is expected to
     * set loading when a page request starts and to pass the result's more flag when it ends.
     */
    fun setLoadMoreState(loading: Boolean, more: Boolean) {
        isLoadingMore = loading
        hasMore = more
    }

    fun hasMore(): Boolean = hasMore

    fun getItemCount(): Int = items.size

    fun setSelectedIndex(index: Int) {
        val old = selectedPosition
        // Clamped the same way as the initial value. Only the old and new rows are rebound, which
        // moves the border without redrawing the whole strip. The scroll is posted so it runs
        // after those updates.
        selectedPosition = index.coerceIn(0, items.size - 1)
        if (old != selectedPosition) {
            adapter.notifyItemChanged(old)
            adapter.notifyItemChanged(selectedPosition)
            binding.recyclerStrip.post { scrollToSelected() }
        }
    }

    private class StripAdapter(
        private val items: List<TryOnRecordItem>,
        private val selectedPosition: () -> Int,
        private val onItemClick: (TryOnRecordItem, Int) -> Unit,
        private val onBindLast: () -> Unit
    ) : RecyclerView.Adapter<StripAdapter.Holder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = ItemTryonRecordStripBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // getOrNull yields null for an out-of-range position, which binds a blank thumbnail
            // whose click does nothing.
            val item = items.getOrNull(position)
            val isSelected = position == selectedPosition()
            val isLast = position == items.size - 1
            holder.bind(item, isSelected, isLast) { item?.let { onItemClick(it, position) } }
            // This runs on every bind of the last position, including rebinds from scrolling or
            // notifyItemChanged. The dialog's guard is what keeps these from sending duplicate
            // page requests.
            if (position == items.size - 1) onBindLast()
        }

        override fun getItemCount(): Int = items.size

        class Holder(private val binding: ItemTryonRecordStripBinding) :
            RecyclerView.ViewHolder(binding.root) {
            fun bind(item: TryOnRecordItem?, isSelected: Boolean, isLast: Boolean, onClick: () -> Unit) {
                // The URL is empty when there is no item or no image URL. In that case any pending
                // Glide load is cleared and the image is emptied, so a recycled holder does not
                // keep showing a previous record's picture.
                val url = item?.tryonImageUrl?.let { Constants.ensureImageUrl(it) } ?: ""
                if (url.isNotEmpty()) {
                    Glide.with(binding.root.context).load(url).centerCrop().into(binding.ivStrip)
                } else {
                    Glide.with(binding.root.context).clear(binding.ivStrip)
                    binding.ivStrip.setImageDrawable(null)
                }
                binding.viewSelectedBorder.visibility = if (isSelected) View.VISIBLE else View.GONE
                // The listener is replaced on every bind, so it always reports the position from
                // the latest bind.
                binding.root.setOnClickListener { onClick() }
            }
        }
    }
}
