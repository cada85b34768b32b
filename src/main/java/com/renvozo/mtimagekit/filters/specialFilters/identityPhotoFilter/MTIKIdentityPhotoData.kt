/*
 * Holds the settings for one identity photo: output sizes and dpi, how the portrait is cut out,
 * whether the result is shown as a picture or a single or mixed layout, the background fill with
 * its gradient colors, and the clip and face rectangles. All fields are public JVM fields, so Java
 * callers read and write them directly. clone() gives a shallow copy: the sizes list, the two
 * colors and both rectangles stay shared with the original, so changing one of them in place shows
 * in both objects.
 */
package com.renvozo.mtimagekit.filters.specialFilters.identityPhotoFilter

import com.renvozo.mtimagekit.cplusplusbase.Size
import com.renvozo.mtimagekit.param.MTIKColor
import com.renvozo.mtimagekit.util.MTIKRectF

/**
 * 证照数据类
 */
class MTIKIdentityPhotoData : Cloneable {

    /**
     * The Int given to each constant is only a constructor parameter, not a property, so it cannot
     * be read back later; here each constant's ordinal equals that number, for example RefineMode
     * has ordinal 4.
     */
    enum class MTIKIdentityPhotoCutMode(type: Int) {
        // 普通模式

        NormalMode(0),
        //  特殊模式
        SpecialMode(1),
        //手动模式
        ManuallyMode(2),
        //非人脸识别
        NoneMode(3),
        //去杂边
        RefineMode(4)
    }

    enum class MTIKIdentityPhotoDisplayMode(type: Int) {
        // 图片模式
        PicMode(0),
        // 排版模式，单张的排版方式
        SingleLayoutMode(1),
        // 混合排版，多张的排版方式
        MixLayoutMode(2),
    }

    // 背景色渐变模式
    enum class MTIKIdentityPhotoBackgroundMode(type: Int) {
        // 普通模式
        NormalMode(0),
        // 线性渐变（直线）
        LinearGradientMode(1),
        // 径向渐变（向内渐变）
        RadialGradientInsideMode(2),
        // 径向渐变（向外渐变）
        RadialGradientOutsideMode(3),
    }

    /**
     * Empty by default; clone() hands the copy this same list object, so adding a size to one
     * object adds it to both.
     */
    @JvmField
    var sizes: MutableList<Size> = mutableListOf()
    @JvmField
    var dpi: Int = 0
    @JvmField
    var cutModeDisabled = false     // 抠人像算法开关
    @JvmField
    var cutMode: MTIKIdentityPhotoCutMode = MTIKIdentityPhotoCutMode.NormalMode
    @JvmField
    var displayMode: MTIKIdentityPhotoDisplayMode = MTIKIdentityPhotoDisplayMode.PicMode
    @JvmField
    var backgroundMode: MTIKIdentityPhotoBackgroundMode = MTIKIdentityPhotoBackgroundMode.NormalMode
    @JvmField
    var layoutTopIconPath: String = ""       // 图标路径
    @JvmField
    var layoutBottomIconPath: String = ""    // 图标路径
    @JvmField
    var backgroundStartColor: MTIKColor? = null   // 背景色起始点
    @JvmField
    var backgroundEndColor: MTIKColor? = null     // 背景色结束点
    @JvmField
    var clipRect: MTIKRectF? = null          // 裁剪区域
    @JvmField
    var targetFaceRect: MTIKRectF? = null

    /**
     * super.clone() already copies every field reference; the assignments below set the same
     * references again, so nothing is copied deeply.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): MTIKIdentityPhotoData {
        val cloned = super.clone() as MTIKIdentityPhotoData
        cloned.sizes = sizes
        cloned.dpi = dpi
        cloned.cutModeDisabled = cutModeDisabled
        cloned.cutMode = cutMode
        cloned.displayMode = displayMode
        cloned.backgroundMode = backgroundMode
        cloned.layoutTopIconPath = layoutTopIconPath
        cloned.layoutBottomIconPath = layoutBottomIconPath
        cloned.backgroundStartColor = backgroundStartColor
        cloned.backgroundEndColor = backgroundEndColor
        cloned.clipRect = clipRect
        cloned.targetFaceRect = targetFaceRect
        return cloned
    }
}
