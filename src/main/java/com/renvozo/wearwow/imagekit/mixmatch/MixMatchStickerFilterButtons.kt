/*
 * Registers two sticker control buttons on an MTIKManager: a top-right button that reports
 * EVENT_ID_DELETE and a bottom-right rotate-and-scale handle. Each drawable is rasterized to a PNG
 * in the cache directory, and the kit is given the file path. Both buttons share one size scaled
 * by display density. applyStickerButtons does its decoding and disk writes on the calling thread.
 */
package com.renvozo.wearwow.imagekit.mixmatch

import android.content.Context
import android.graphics.Bitmap
import android.util.SizeF

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

import com.renvozo.mtimagekit.MTIKManager
import com.renvozo.mtimagekit.param.MTIKControlEventEnum
import com.renvozo.mtimagekit.param.MTIKControlPositionEnum
import com.renvozo.mtimagekit.param.MTIKFilterButtonConfig
import com.renvozo.mtimagekit.param.MTIKFilterType
import com.renvozo.wearwow.imagekit.R

import java.io.File

/**
 * 贴纸选中后的右上角删除、右下角旋转缩放，**自创矢量/位图图片**（见 [R.drawable.kit_ic_close]、[R.drawable.kit_ic_rotate]，需 PNG 写入 [android.content.Context.getCacheDir] 供 Kit 加载）。
 * 需在 [MTIKManager] 上于上层配置。
 *
 * 按钮配置：
 * - [MTIKFilterButtonConfig.mEdgeDetectionEnable] 为 **false**。
 * - [MTIKFilterButtonConfig.mFollowRotation] 为 **true**：控制按钮随贴纸旋转。
 */
object MixMatchStickerFilterButtons {

    /** 与 [MTIKControlEventEnum] 无关，仅作用户标识，页面可据此区分响应 */
    const val EVENT_ID_DELETE: Int = 1001

    /**
     * Button edge in dp, multiplied by density. For example, 20 × 3.0 gives a 60 px square.
     */
    private const val BUTTON_SIZE_DP: Float = 20f

    fun applyStickerButtons(manager: MTIKManager, context: Context) {
        val ctx = context.applicationContext
        val density = ctx.resources.displayMetrics.density
        val sizePx = BUTTON_SIZE_DP * density
        val buttonSize = SizeF(sizePx, sizePx)

        // Both PNGs are built before any config is registered, and they are rewritten on every
        // call, overwriting earlier files.
        val deletePath = drawableToPngPath(ctx, R.drawable.kit_ic_close)
        val rotateScalePath = drawableToPngPath(ctx, R.drawable.kit_ic_rotate)

        val deleteConfig = MTIKFilterButtonConfig().apply {
            mFilterType = MTIKFilterType.MTIKFilterTypeSticker
            mButtonPosition = MTIKControlPositionEnum.RightTop
            mEventType = MTIKControlEventEnum.OutEvent
            mEventId = EVENT_ID_DELETE
            mPath = deletePath
            mButtonSize = buttonSize
            mEdgeDetectionEnable = false
            mFollowRotation = true
            mEnforceButtonSize = true
        }
        // The two configs differ only in position, event type, event id and image.
        manager.setFilterButtonConfig(deleteConfig)

        val rotateScaleConfig = MTIKFilterButtonConfig().apply {
            mFilterType = MTIKFilterType.MTIKFilterTypeSticker
            mButtonPosition = MTIKControlPositionEnum.RightBottom
            mEventType = MTIKControlEventEnum.RotateAndScale
            // No custom id is set here; only the delete button carries EVENT_ID_DELETE.
            mEventId = 0
            mPath = rotateScalePath
            mButtonSize = buttonSize
            mEdgeDetectionEnable = false
            mFollowRotation = true
            mEnforceButtonSize = true
        }
        manager.setFilterButtonConfig(rotateScaleConfig)
    }

    /**
     * Returns the absolute path of a PNG named after the resource entry. For example, kit_ic_close
     * becomes mtik_mixmatch_kit_ic_close.png in cacheDir.
     */
    private fun drawableToPngPath(context: Context, @DrawableRes drawableId: Int): String {
        val name = context.resources.getResourceEntryName(drawableId)
        val file = File(context.cacheDir, "mtik_mixmatch_$name.png")
        val drawable = ContextCompat.getDrawable(context, drawableId)
            ?: error("MixMatch drawable not found: $name")
        // toBitmap uses the drawable's intrinsic size, not the button size.
        val bitmap = drawable.toBitmap()
        try {
            // use closes the stream. PNG is lossless, so the quality value 100 has no effect.
            file.outputStream().use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
        } finally {
            // Recycled in finally so the pixels are released even if the write throws.
            bitmap.recycle()
        }
        return file.absolutePath
    }
}
