/*
 * Loads an image into an ImageView through Glide. A numeric string is treated as a drawable
 * resource id; any other string is handed to Glide as is. Failures are logged rather than thrown.
 */
package com.renvozo.library.mtsubxml.util

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsub.core.utils.SystemUtils

object GlideUtil {
    fun loadImage(context: Context, imageStr: String, image: ImageView) {
        try {
            // A non-numeric string makes parseInt throw, which moves control to the catch branch
            // that loads the string itself.
            val drawableId = Integer.parseInt(imageStr)
            // The language signature gives each language its own cache entry for the same resource
            // id.
            Glide.with(context).load(drawableId)
                .signature(ObjectKey(SystemUtils.getLanguage()))
                .into(image)
        } catch (e: Throwable) {
            try {
                Glide.with(context).load(imageStr)
                    .into(image)
            } catch (e1: Throwable) {
                SSLog.e("GlideUtil", e1, "loadImage")
            }

        }
    }

    /**
     * A null view or context ends the call early with a debug log, and errors from loading are
     * logged rather than thrown.
     */
    fun loadImage(imageStr: String, image: ImageView?) {
        // 检查ImageView是否为null，避免NPE
        if (image == null) {
            SSLog.d("GlideUtil","ImageView is null, skip loading")
            return
        }
        
        // 检查Context是否有效
        val context = image.context
        if (context == null) {
            SSLog.d("GlideUtil","Context is null from ImageView, skip loading")
            return
        }
        
        try {
            loadImage(context, imageStr, image)
        } catch (e: Throwable) {
            SSLog.e("GlideUtil", e, "loadImage")
        }
    }
}
