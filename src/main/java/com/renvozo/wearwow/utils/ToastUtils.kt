package com.renvozo.wearwow.utils

import android.content.Context

/**
 * 轻提示
 */
object ToastUtils {
    fun showLight(context: Context, message: String) = ToastUtil.show(context, message)
}
