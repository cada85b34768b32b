package com.renvozo.wearwow.ui.crop

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * 裁剪页遮罩视图（activity_crop / ActivityCropBinding）。
 */
class CropOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs)
