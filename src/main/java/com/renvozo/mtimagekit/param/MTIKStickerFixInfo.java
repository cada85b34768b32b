/*
 * Describes how a sticker is filled and blended. A fill comes from one of four sources: a start
 * and end color, a weighted color list, an image path or a native bitmap. The image path and
 * bitmap count only once a stretch type other than Num is chosen. isValid accepts any of the four
 * sources, and isColorValid accepts only the two color ones. The other fields hold blend, texture,
 * gradient and SVG render settings. clone starts from a field-for-field copy, then gives the clone
 * its own colors, size, color list and bitmap.
 */
package com.renvozo.mtimagekit.param;

import android.graphics.PointF;
import android.util.AndroidRuntimeException;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtimagekit.cplusplusbase.Size;

import java.util.ArrayList;

/**
 * <p>
 * 贴纸的信息类
 * </p>
 *
 */
public class MTIKStickerFixInfo implements Cloneable {

    public MTIKGradientType mGradientType = MTIKGradientType.MTIKGradientType_Line;

    /**
     * 原生透明度
     */
    public float mBlendAlpha;
    /**
     * 原生混合模式
     */
    public int mBlendMode;
    /**
     * 原生缩放类型
     */
    public int mTextureMode;
    /**
     * 原生铺满比例
     */
    public float mTextureWidthRatio;
    /**
     * 原生 x 偏移
     */
    public float mTextureOffsetX;
    /**
     * 原生 y 偏移
     */
    public float mTextureOffsetY;

    /**
     * 是否使用默认透明度,
     */
    public boolean mUseDefaultBlendAlpha;
    /**
     * 是否使用默认混合模式,
     */
    public boolean mUseDefaultBlendMode;
    /**
     * 是否使用默认纹理铺满图片比例
     */
    public boolean mUseDefaultTextureWidthRatio;
    /**
     * 是否使用默认缩放类型
     */
    public boolean mUseDefaultTextureMode;

    public MTIKColor mColorStart = null;

    public MTIKColor mColorEnd = null;

    public ArrayList<MTIKColor> mColors = null;

    public float[] mColorsWeight = null;

    public String mImagePath = null;

    public NativeBitmap mBitmap = null;

    public float mRotate = 0.0f;
    /**
     * Num here means no stretch type has been chosen, so an image path or bitmap alone does not
     * make isValid true.
     */
    public MTIKStickerStretchType mStretchType = MTIKStickerStretchType.MTIKStickerStretchTypeNum;

    /**
     * 线性渐变起点位置
     */
    public PointF mGradientcOffset;
    /**
     * 线性渐变终点位置
     */
    public PointF mGradientcOffset2;

    /**
     * SVG渲染大小
     */
    public Size mSize = new Size(0, 0);

    /**
     * SVG渲染时候的最大纹理点数，为0时按照原始尺寸渲染，超过0时按照长边等比例缩放。
     */
    public int mSVGMaxTextureSize;

    /**
     * SVG渲染最大重复次数
     */
    public int mSVGMaxRenderCount;

    public MTIKStickerFixInfo() {

    }

    /**
     * An image path with mStretchType still at Num fails. A non-empty color list passes only with
     * a non-empty weight array, and the two lengths are never compared with each other.
     */
    public boolean isValid() {
        if ((mColorStart != null && mColorEnd != null) || (mColors != null && mColorsWeight != null && mColors.size() > 0 && mColorsWeight.length > 0) || (mImagePath != null && mStretchType != MTIKStickerStretchType.MTIKStickerStretchTypeNum) || (mBitmap != null && mStretchType != MTIKStickerStretchType.MTIKStickerStretchTypeNum)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 只判断颜色是否为空
     * @return 返回色彩值是否为空
     */
    public boolean isColorValid() {
        if ((mColorStart != null && mColorEnd != null) ||
                (mColors != null &&
                        mColorsWeight != null &&
                        mColors.size() > 0 &&
                        mColorsWeight.length > 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取内容的深拷贝
     * @return 返回被拷贝的内容
     */
    @Override
    public MTIKStickerFixInfo clone() {
        MTIKStickerFixInfo ret = null;
        try {
            // Object.clone copies every field, primitives and flags included, so only reference
            // fields need more work below. The catch turns the checked exception into an unchecked
            // one, so clone declares no throws clause.
            ret = (MTIKStickerFixInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AndroidRuntimeException(e);
        }

        ret.mColorStart = mColorStart == null ? null : mColorStart.clone();
        ret.mColorEnd = mColorEnd == null ? null : mColorEnd.clone();
        ret.mRotate = mRotate;
        // 是否要深拷贝
        ret.mImagePath = mImagePath;
        // 是否要深拷贝
        ret.mStretchType = mStretchType;
        // 是否要深拷贝
        ret.mGradientType = mGradientType;
        // 是否要深拷贝
        ret.mGradientcOffset = mGradientcOffset;
        // 是否要深拷贝
        ret.mGradientcOffset2 = mGradientcOffset2;

        ret.mSize = mSize == null ? null : mSize.clone();

        // The new list holds the same MTIKColor objects. The weight array and the two PointF
        // offsets are shared outright, so changing them in place affects both copies.
        ret.mColors = mColors == null ? null : new ArrayList<>(this.mColors);

        ret.mColorsWeight = mColorsWeight;

        // The clone gets the result of mBitmap.copy() instead of the same bitmap; a null bitmap
        // stays null.
        if (mBitmap != null) {
            ret.mBitmap = mBitmap.copy();
        } else {
            ret.mBitmap = null;
        }

        return ret;
    }
}
