/*
 * Toast style that inflates the plain top layout without a parent. It takes gravity and offset
 * from the shared helpers, so the toast sits centred at the top, moved down TOAST_TOP_OFFSET_DP
 * dp.
 */
package com.renvozo.wearwow.app.init

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.hjq.toast.config.IToastStyle
import com.renvozo.wearwow.R

/** 顶部默认样式 Toast */
class WearWowTopToastDefaultStyle : IToastStyle<View> {
    override fun createView(context: Context): View {
        return LayoutInflater.from(context).inflate(R.layout.toast_wearwow_top_default, null)
    }

    override fun getGravity(): Int = topToastGravity()

    override fun getXOffset(): Int = 0

    override fun getYOffset(): Int = topToastYOffsetPx()
}
