/*
 * Installs the toast library globally with the default top style. It also supplies the shared
 * gravity and pixel Y offset that every top toast style in this package returns.
 */
package com.renvozo.wearwow.app.init

import android.app.Application
import android.view.Gravity
import com.hjq.toast.Toaster
import com.renvozo.wearwow.utils.getDp

object ToasterInitializer {

    const val TOAST_TOP_OFFSET_DP = 12

    fun init(application: Application) {
        Toaster.init(application, WearWowTopToastDefaultStyle())
    }
}

/** 顶部 Toast 的下移量，px */
internal fun topToastYOffsetPx(): Int = getDp(ToasterInitializer.TOAST_TOP_OFFSET_DP)

/** 顶部居中 */
internal fun topToastGravity(): Int = Gravity.TOP or Gravity.CENTER_HORIZONTAL
