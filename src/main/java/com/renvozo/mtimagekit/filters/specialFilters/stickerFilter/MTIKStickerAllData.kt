/*
 * Collects everything recorded about one sticker: bitmaps and their file paths, shape mask
 * settings, fix info, the full rectangle, load and stretch types, texture and filter locate
 * status, special type and style, blend mode and effect chain lists. clone() starts from a shallow
 * copy, then gives the copy its own fixInfo, fullRect and filterLocateStatus, and takes
 * textureLocateStatus through its copy property. Bitmaps, enums and the three ArrayLists stay
 * shared with the original. clear() drops only the bitmaps, fixInfo and lists, and leaves paths,
 * enums and rectangles unchanged.
 */
package com.renvozo.mtimagekit.filters.specialFilters.stickerFilter

import android.graphics.Bitmap
import android.graphics.RectF
import com.renvozo.mtimagekit.filters.MTIKFilter
import com.renvozo.mtimagekit.param.MTIKColor
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus
import com.renvozo.mtimagekit.param.MTIKFilterType
import com.renvozo.mtimagekit.param.MTIKStickerBlendMode
import com.renvozo.mtimagekit.param.MTIKStickerFixInfo
import com.renvozo.mtimagekit.param.MTIKStickerLoadType
import com.renvozo.mtimagekit.param.MTIKStickerSpecialStyle
import com.renvozo.mtimagekit.param.MTIKStickerSpecialType
import com.renvozo.mtimagekit.param.MTIKStickerStretchType
import com.renvozo.mtimagekit.param.MTIKTextureLocateStatus

/**
 * 贴纸记录数据集合类
 */
class MTIKStickerAllData : Cloneable {

    @JvmField
    var showImage: Bitmap? = null
    @JvmField
    var fullImage: Bitmap? = null
    @JvmField
    var showImagePath: String = ""
    @JvmField
    var fullImagePath: String = ""
    @JvmField
    var forecastEffectPath: String = ""
    /**
     * Defaults to the red channel of the mask image.
     */
    @JvmField
    var maskChannel = MTIKColor.MTIKMaskChannelType.Red
    @JvmField
    var shapeMaskImagePath: String = ""
    @JvmField
    var shapeMaskImage: Bitmap? = null
    @JvmField
    var fixInfo: MTIKStickerFixInfo? = null
    @JvmField
    var fullRect: RectF? = null
    @JvmField
    var mLoadType: MTIKStickerLoadType = MTIKStickerLoadType.MTIKStickerLoadTypeNum
    @JvmField
    var mStretchType: MTIKStickerStretchType = MTIKStickerStretchType.MTIKStickerStretchTypeNum
    @JvmField
    var textureLocateStatus: MTIKTextureLocateStatus? = null
    @JvmField
    var filterLocateStatus: MTIKFilterLocateStatus? = null
    @JvmField
    var specialType: MTIKStickerSpecialType = MTIKStickerSpecialType.MTIKStickerSpecialType_Mosaic
    @JvmField
    var specialStyle: MTIKStickerSpecialStyle = MTIKStickerSpecialStyle.MTIKStickerSpecialStyleNum
    @JvmField
    var blendMode: MTIKStickerBlendMode = MTIKStickerBlendMode.MTBlendNormal
    /**
     * Starts at 1.0f; clone() does not assign it, but the copy still gets the same value from
     * super.clone().
     */
    @JvmField
    var expandCanvasFactor: Float = 1.0f
    /**
     * clone() does not assign this list, so the copy from super.clone() points at the same
     * ArrayList, and changes through either object show in both; the same holds for
     * mEffectChainOrder and mSrcExtractColor.
     */
    @JvmField
    var mAddToEffectGroup: ArrayList<MTIKFilter>? = null
    @JvmField
    var mEffectChainOrder: ArrayList<MTIKFilterType>? = null
    @JvmField
    var cutoutForeExtract: Boolean = false
    @JvmField
    var filterRepeatTexScale: Float = 1f
    @JvmField
    var mShapeMaskBlurAlpha: Float = 0.0f
    @JvmField
    var mSrcExtractColor: ArrayList<Int>? = null

    @JvmField
    var mEnableShapeMaskMinBox: Boolean = false
    @JvmField
    var mColorCardConfigPath: String = ""
    @JvmField
    var mIsCoverByMagicPen: Boolean = false
    @JvmField
    var mFullscreenMaskImagePath: String = ""

    /**
     * super.clone() first copies every field reference, including the fields this method never
     * names, such as forecastEffectPath and filterRepeatTexScale.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): MTIKStickerAllData {
        val cloned =  super.clone() as MTIKStickerAllData
        cloned.showImage = showImage
        cloned.fullImage = fullImage
        cloned.showImagePath = showImagePath
        cloned.fullImagePath = fullImagePath
        cloned.maskChannel = maskChannel
        cloned.shapeMaskImagePath = shapeMaskImagePath
        cloned.shapeMaskImage = shapeMaskImage
        // The safe call keeps null as null, so a sticker without fix info gives a copy without fix
        // info; the same holds for the next lines.
        cloned.fixInfo = fixInfo?.clone()
        // Uses the RectF.clone extension in this package, which builds a new RectF from the four
        // edges, so moving the copy's rectangle leaves the original unchanged.
        cloned.fullRect = fullRect?.clone()
        cloned.mLoadType = mLoadType
        cloned.mStretchType = mStretchType
        cloned.textureLocateStatus = textureLocateStatus?.copy
        cloned.filterLocateStatus = filterLocateStatus?.clone()
        cloned.specialType = specialType
        cloned.specialStyle = specialStyle
        cloned.blendMode = blendMode
        cloned.cutoutForeExtract = cutoutForeExtract
        cloned.mShapeMaskBlurAlpha = mShapeMaskBlurAlpha
        cloned.mEnableShapeMaskMinBox = mEnableShapeMaskMinBox
        cloned.mColorCardConfigPath = mColorCardConfigPath
        cloned.mIsCoverByMagicPen = mIsCoverByMagicPen
        cloned.mFullscreenMaskImagePath = mFullscreenMaskImagePath
        return cloned
    }

    /**
     * Only sets these references to null and does not recycle the bitmaps. A clone made earlier
     * still holds its own references to the same bitmaps and lists, so they stay in use there.
     */
    fun clear() {
        fixInfo = null
        fullImage = null
        showImage = null
        shapeMaskImage = null
        mAddToEffectGroup = null
        mEffectChainOrder = null
        mSrcExtractColor = null
    }
}
