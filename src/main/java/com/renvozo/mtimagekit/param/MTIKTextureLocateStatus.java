/*
 * Holds a texture's offsets, scales, flips and rotation. getCopy makes an independent duplicate,
 * and equals compares every field exactly.
 */
package com.renvozo.mtimagekit.param;

/**
 * 贴纸定位信息
 */
public class MTIKTextureLocateStatus {
    /**
     * 水平偏移
     */
    public float mOffsetX = 0.5f;
    /**
     * 竖直偏移
     */
    public float mOffsetY = 0.5f;
    /**
     * 水平缩放
     */
    public float mWidthRatio = 1.0f;
    /**
     * 竖直缩放
     */
    public float mHeightRatio = 1.0f;
    /**
     * 整体缩放
     */
    public float mScale = 0.5f;
    /**
     * 是否全局翻转
     */
    public boolean mFlip = false;
    /**
     * 是否垂直翻转
     */
    public boolean mVFlip = false;
    /**
     * 旋转
     */
    public float mRotate = 0.0f;

    /**
     * 获取副本
     *
     * @return 副本
     */
    public MTIKTextureLocateStatus getCopy() {
        // Copies all eight fields into a fresh instance. Every field is a primitive, so later
        // changes to either object never reach the other.
        MTIKTextureLocateStatus mirror = new MTIKTextureLocateStatus();
        mirror.mOffsetX = this.mOffsetX;
        mirror.mOffsetY = this.mOffsetY;
        mirror.mWidthRatio = this.mWidthRatio;
        mirror.mHeightRatio = this.mHeightRatio;
        mirror.mScale = this.mScale;
        mirror.mRotate = this.mRotate;
        mirror.mFlip = this.mFlip;
        mirror.mVFlip = this.mVFlip;
        return mirror;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null and for other types, so both cases return false before any
        // cast.
        if (!(obj instanceof MTIKTextureLocateStatus)) {
            return false;
        }
        MTIKTextureLocateStatus other = (MTIKTextureLocateStatus) obj;

        // Floats are compared with ==, so values must match exactly: 0.5f and 0.50001f differ,
        // 0.0f and -0.0f are equal, and a NaN field makes an object unequal even to itself.
        if (this.mOffsetX != other.mOffsetX) {
            return false;
        }
        if (this.mOffsetY != other.mOffsetY) {
            return false;
        }
        if (this.mWidthRatio != other.mWidthRatio) {
            return false;
        }
        if (this.mHeightRatio != other.mHeightRatio) {
            return false;
        }
        if (this.mScale != other.mScale) {
            return false;
        }
        if (this.mFlip != other.mFlip) {
            return false;
        }
        if (this.mVFlip != other.mVFlip) {
            return false;
        }
        return this.mRotate == other.mRotate;
    }
}
