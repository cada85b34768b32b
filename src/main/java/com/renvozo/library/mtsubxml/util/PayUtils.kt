package com.renvozo.library.mtsubxml.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.renvozo.library.mtsub.core.log.SSLog

internal object PayUtils {
    fun go2AppStore(context: Context, type: Int) {
        val uri = when (type) {
            1 -> Uri.parse("market://details?id=com.eg.android.AlipayGphone")
            2 -> Uri.parse("market://details?id=com.tencent.mm")
            else -> null
        }
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Needed because the context may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            SSLog.d("go2AppStore", e.message)
        }
    }
}
