/*
 * Top toast style that inflates the text-only layout. Gravity and offsets come from the shared
 * helpers, so it lines up with the default and icon styles.
 */
package com.renvozo.wearwow.app.init

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.hjq.toast.config.IToastStyle
import com.renvozo.wearwow.R

/** 顶部纯文字 Toast */
class WearWowTopToastTextOnlyStyle : IToastStyle<View> {
    override fun createView(context: Context): View {
        return LayoutInflater.from(context).inflate(R.layout.toast_wearwow_top_text_only, null)
    }

    override fun getGravity(): Int = topToastGravity()

    override fun getXOffset(): Int = 0

    override fun getYOffset(): Int = topToastYOffsetPx()
}
