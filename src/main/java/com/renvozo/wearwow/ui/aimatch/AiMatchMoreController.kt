/*
 * Shows a focusable popup menu above an anchor view with favorite, share, save and schedule
 * actions for a wardrobe item, and passes each choice to a callback given to the constructor.
 * showPopup inflates the menu, keeps the window in morePopup, sets the favorite row from
 * item.isCollected, then measures the content so the popup can sit just above the anchor. Each
 * menu click dismisses the popup before it calls its callback. Both dismiss and the window's
 * dismiss listener clear morePopup.
 */
package com.renvozo.wearwow.ui.aimatch

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.PersonalWardrobeItem

class AiMatchMoreController(
    private val onFavoriteClick: (PersonalWardrobeItem) -> Unit,
    private val onShareClick: (coverView: View) -> Unit,
    private val onSaveClick: (coverView: View) -> Unit,
    private val onScheduleClick: (item: PersonalWardrobeItem, coverView: View) -> Unit
) {
    private var morePopup: PopupWindow? = null

    fun showPopup(
        anchorView: View,
        rootView: View,
        item: PersonalWardrobeItem,
        coverView: View
    ) {
        val context = anchorView.context

        val popupView = LayoutInflater.from(context).inflate(R.layout.popup_ai_match_more, null)

        // 156 dp converted to pixels, so at density 2.0 the popup is 312 px wide.
        val popupWidth = (156 * context.resources.displayMetrics.density).toInt()
        val popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT

        // Focusable with outside touches enabled, so a tap outside closes it; the listener clears
        // the reference however the window is dismissed.
        morePopup = PopupWindow(popupView, popupWidth, popupHeight, true).apply {
            setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_popup_window_transparent))
            isOutsideTouchable = true
            setOnDismissListener { morePopup = null }
        }

        // Only the value 1 counts as collected; any other value shows the plain star and the other
        // label.
        val isFavorite = item.isCollected == 1
        val favoriteIcon = popupView.findViewById<ImageView>(R.id.icon_favorite)
        val favoriteText = popupView.findViewById<TextView>(R.id.text_favorite)
        favoriteIcon.setImageResource(
            if (isFavorite) R.drawable.ic_start_black_selected else R.drawable.ic_start_black
        )
        favoriteText.text = if (isFavorite) "取消收藏" else "收藏"

        popupView.findViewById<View>(R.id.item_favorite).setOnClickListener {
            dismiss()
            onFavoriteClick(item)
        }

        popupView.findViewById<View>(R.id.item_share).setOnClickListener {
            dismiss()
            onShareClick(coverView)
        }

        popupView.findViewById<View>(R.id.item_save).setOnClickListener {
            dismiss()
            onSaveClick(coverView)
        }

        popupView.findViewById<View>(R.id.item_schedule).setOnClickListener {
            dismiss()
            onScheduleClick(item, coverView)
        }

        // The content must be measured by hand because its height is WRAP_CONTENT and it is not
        // shown yet; the exact width makes text wrap as it will on screen.
        val specWidth = View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.EXACTLY)
        popupView.measure(specWidth, View.MeasureSpec.UNSPECIFIED)
        val measuredHeight = popupView.measuredHeight
        val marginPx = (4 * context.resources.displayMetrics.density).toInt()

        val anchorLocation = IntArray(2)
        anchorView.getLocationOnScreen(anchorLocation)
        val rootLocation = IntArray(2)
        rootView.getLocationOnScreen(rootLocation)

        // Positions are made relative to rootView: with the anchor at y=800, root at 0, content
        // 200 px tall and a 8 px margin, y=592, so the popup's bottom sits 8 px above the anchor's
        // top.
        val x = anchorLocation[0] - rootLocation[0]
        val y = anchorLocation[1] - measuredHeight - marginPx - rootLocation[1]
        morePopup?.showAtLocation(rootView, Gravity.TOP or Gravity.START, x, y)
    }

    /**
     * Does nothing when no popup is open.
     */
    fun dismiss() {
        morePopup?.dismiss()
        morePopup = null
    }
}
