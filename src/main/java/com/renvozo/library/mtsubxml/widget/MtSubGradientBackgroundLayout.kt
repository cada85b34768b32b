/*
 * A ConstraintLayout that picks its background at inflation from one of two drawable attributes.
 * It uses the three-color drawable when a center color is also given, and the two-color one
 * otherwise. The chosen id is kept in realBackgroundResourceId for subclasses.
 */
package com.renvozo.library.mtsubxml.widget

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.renvozo.library.mtsubxml.R

/**
 * 带有渐变背景的ConstraintLayout
 */
open class MtSubGradientBackgroundLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleRes) {
    /**
     * Stays INVALID_RESOURCE_ID when no attributes are passed, when reading them fails, or when
     * the chosen background attribute is unset.
     */
    protected var realBackgroundResourceId: Int = INVALID_RESOURCE_ID
    companion object {
        const val INVALID_RESOURCE_ID = 0
    }
    init {
        // runCatching drops any error from reading the attributes, leaving the background from the
        // layout in place.
        if (attrs != null) runCatching {
            context.obtainStyledAttributes(attrs, R.styleable.mtsub_GradientBackgroundLayout).let {
                // 256 表示未设置中间色
                val centerColor = it.getColor(R.styleable.mtsub_GradientBackgroundLayout_mtsub_gbl_center_color, 256)
                val background2CResources = it.getResourceId(R.styleable.mtsub_GradientBackgroundLayout_mtsub_gbl_background_2c, INVALID_RESOURCE_ID)
                val background3CResources = it.getResourceId(R.styleable.mtsub_GradientBackgroundLayout_mtsub_gbl_background_3c, INVALID_RESOURCE_ID)
                // Example: with background_3c set but no center_color, getColor returns 256 and
                // background_2c is used; with both set, background_3c is used.
                realBackgroundResourceId = if (background3CResources != INVALID_RESOURCE_ID && 256 != centerColor) {
                    background3CResources
                } else {
                    background2CResources
                }
                // Recycled once all values are read, since nothing below reads the TypedArray
                // again.
                it.recycle()
                // A resource id of 0 keeps the background set from the layout.
                if (realBackgroundResourceId != INVALID_RESOURCE_ID) setBackgroundResource(realBackgroundResourceId)
            }
        }
    }
}
