/*
 * Top toast style that shows an icon chosen by the caller. Its gravity and offsets come from the
 * same shared helpers as the other top styles.
 */
package com.renvozo.wearwow.app.init

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.hjq.toast.config.IToastStyle
import com.renvozo.wearwow.R

class WearWowTopToastIconTextStyle(
    private val iconResId: Int
) : IToastStyle<View> {
    override fun createView(context: Context): View {
        return LayoutInflater.from(context).inflate(R.layout.toast_wearwow_top_icon_text, null).also {
            // The layout must contain a toast_icon ImageView, or this call fails with a null
            // dereference.
            it.findViewById<ImageView>(R.id.toast_icon).setImageResource(iconResId)
        }
    }

    override fun getGravity(): Int = topToastGravity()

    override fun getXOffset(): Int = 0

    override fun getYOffset(): Int = topToastYOffsetPx()
}
