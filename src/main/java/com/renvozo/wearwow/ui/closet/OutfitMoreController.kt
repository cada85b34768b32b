/*
 * Shows a popup with share, save, schedule and delete entries for one outfit, placing it above the
 * anchor when there is room and below it otherwise. Each entry dismisses the popup before calling
 * its callback with the item, plus the cover view for all but delete. The open popup is kept in
 * morePopup, which both dismiss and the popup's own dismiss listener set back to null.
 */
package com.renvozo.wearwow.ui.closet

import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import androidx.core.content.ContextCompat

import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.MatchOutfitItem

/**
 * 搭配的「更多」弹窗与点击回调（分享 / 保存 / 排期 / 删除）。
 */
class OutfitMoreController(
    private val onShareClick: (MatchOutfitItem, View) -> Unit,
    private val onSaveClick: (MatchOutfitItem, View) -> Unit,
    private val onScheduleClick: (MatchOutfitItem, View) -> Unit,
    private val onDeleteClick: (MatchOutfitItem) -> Unit
) {

    private var morePopup: PopupWindow? = null

    fun showPopup(anchorView: View, rootView: View, item: MatchOutfitItem, coverView: View) {
        val context = anchorView.context
        val popupView = LayoutInflater.from(context).inflate(R.layout.popup_outfit_more, null)

        val density = context.resources.displayMetrics.density
        // 156dp becomes pixels, for example 468 px at density 3. The view is measured at exactly
        // that width with unspecified height, so popupHeight is the content's natural height
        // before the window exists.
        val popupWidth = (156 * density).toInt()
        popupView.measure(
            View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.UNSPECIFIED
        )
        val popupHeight = popupView.measuredHeight

        morePopup = PopupWindow(
            popupView,
            popupWidth,
            popupHeight,
            true
        ).apply {
            setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_popup_window_transparent))
            isOutsideTouchable = true
            // Clearing the field here also covers dismissals by an outside touch or the back key,
            // not only calls to dismiss.
            setOnDismissListener { morePopup = null }
            elevation = 16 * density
        }

        popupView.findViewById<View>(R.id.item_share).setOnClickListener {
            dismiss()
            onShareClick(item, coverView)
        }
        popupView.findViewById<View>(R.id.item_save).setOnClickListener {
            dismiss()
            onSaveClick(item, coverView)
        }
        popupView.findViewById<View>(R.id.item_schedule).setOnClickListener {
            dismiss()
            onScheduleClick(item, coverView)
        }
        popupView.findViewById<View>(R.id.item_delete).setOnClickListener {
            dismiss()
            onDeleteClick(item)
        }

        val anchorLocation = IntArray(2)
        anchorView.getLocationOnScreen(anchorLocation)
        val anchorY = anchorLocation[1]
        val margin = (24 * density).toInt()
        // 锚点上方空间足够时向上弹出，否则向下弹出
        val fitsAbove = anchorY >= margin + popupHeight

        // With density 2 the margin is 48 px, so a 200 px popup fits above only when the anchor's
        // top is at screen y 248 or more.
        if (fitsAbove) {
            // showAsDropDown starts below the anchor's bottom edge, so shifting up by the popup
            // height plus the anchor height puts the popup's bottom at the anchor's top.
            morePopup?.showAsDropDown(anchorView, 0, -(popupHeight + anchorView.height))
        } else {
            morePopup?.showAsDropDown(anchorView, 0, 0)
        }
    }

    /**
     * When no popup is showing, this only sets morePopup to null.
     */
    fun dismiss() {
        morePopup?.dismiss()
        morePopup = null
    }
}
