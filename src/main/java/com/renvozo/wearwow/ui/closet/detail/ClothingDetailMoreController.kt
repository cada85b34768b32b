/*
 * Shows a fixed-width save/delete popup beside the more button, below it or above it when there is
 * too little room below, and forwards each tap to the callback given at construction. init wires
 * the button to toggleMorePopup, which either dismisses a popup that is showing or builds a new
 * one. morePopup holds the current window and is set to null on every dismissal path, including
 * the window's own dismiss listener, so the next toggle always builds a new popup.
 */
package com.renvozo.wearwow.ui.closet.detail

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.core.content.ContextCompat

import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.ActivityClothingDetailBinding

/**
 * 服装详情页更多（⋮）PopupWindow：展示“保存”“删除”菜单并处理其点击逻辑。
 *
 * 与主页面保持解耦，只通过回调通知保存/删除操作。
 */
class ClothingDetailMoreController(
    private val binding: ActivityClothingDetailBinding,
    private val onSaveClick: () -> Unit,
    private val onDeleteClick: () -> Unit
) {

    private var morePopup: PopupWindow? = null

    /** 绑定按钮点击事件，切换更多菜单显示状态。 */
    fun init() {
        binding.btnMore.setOnClickListener { toggleMorePopup() }
    }

    fun toggleMorePopup() {
        morePopup?.let {
            if (it.isShowing) {
                morePopup?.dismiss()
                morePopup = null
                return
            }
        }
        showMorePopup()
    }

    /** 关闭更多菜单。 */
    fun dismissMorePopup() {
        morePopup?.dismiss()
        morePopup = null
    }

    private fun showMorePopup() {
        val context = binding.root.context
        val inflater = LayoutInflater.from(context)
        val contentView = inflater.inflate(R.layout.popup_clothing_detail_more, null)
        val contentWidthDp = 156
        // Converts 156 dp to pixels; at density 3 this gives 468 px.
        val contentWidthPx = (contentWidthDp * context.resources.displayMetrics.density).toInt()
        morePopup = PopupWindow(
            contentView,
            contentWidthPx,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_popup_window_transparent))
            isOutsideTouchable = true
            // Outside taps close the window without going through dismissMorePopup, so this
            // listener keeps morePopup from pointing at a closed popup.
            setOnDismissListener { morePopup = null }
        }

        contentView.findViewById<View>(R.id.item_save).setOnClickListener {
            // The menu closes before the callback runs, so the callback never sees the popup still
            // open.
            dismissMorePopup()
            onSaveClick()
        }

        contentView.findViewById<View>(R.id.item_delete).setOnClickListener {
            dismissMorePopup()
            onDeleteClick()
        }

        // The content is measured at its exact width before showing, so its height is known when
        // choosing between above and below.
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(contentWidthPx, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.UNSPECIFIED
        )
        val popupHeight = contentView.measuredHeight
        val marginEnd = (16 * context.resources.displayMetrics.density).toInt()
        // This gap is in raw pixels, not scaled by density like marginEnd.
        val marginTop = 4
        val screenHeight = context.resources.displayMetrics.heightPixels
        val screenWidth = context.resources.displayMetrics.widthPixels
        val iconLocation = IntArray(2)
        binding.btnMore.getLocationOnScreen(iconLocation)

        val iconBottom = iconLocation[1] + binding.btnMore.height
        val anchorX = screenWidth - contentWidthPx - marginEnd
        // Example: screen 2400 px, icon bottom 2300, popup 300 px. Only 100 px remain, which is
        // less than 304, so the popup moves above the icon.
        val anchorY = if (screenHeight - iconBottom < popupHeight + marginTop) {
            // Subtracting the icon height gives the icon's top, so the popup's bottom ends
            // marginTop pixels above the icon.
            iconBottom - popupHeight - binding.btnMore.height - marginTop
        } else {
            iconBottom + marginTop
        }

        val rootLocation = IntArray(2)
        binding.root.getLocationOnScreen(rootLocation)

        // Subtracts the root view's on-screen origin from the screen coordinates to get the
        // offsets passed to showAtLocation.
        val offsetX = anchorX - rootLocation[0]
        val offsetY = anchorY - rootLocation[1]

        morePopup?.showAtLocation(
            binding.root,
            Gravity.TOP or Gravity.START,
            offsetX,
            offsetY
        )
    }
}
