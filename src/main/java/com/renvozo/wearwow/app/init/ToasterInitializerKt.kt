package com.renvozo.wearwow.app.init

import android.view.Gravity
import com.renvozo.wearwow.utils.getDp

/** 顶部 Toast 的下移量，px */
internal fun topToastYOffsetPx(): Int = getDp(ToasterInitializer.TOAST_TOP_OFFSET_DP)

/** 顶部居中 */
internal fun topToastGravity(): Int = Gravity.TOP or Gravity.CENTER_HORIZONTAL
