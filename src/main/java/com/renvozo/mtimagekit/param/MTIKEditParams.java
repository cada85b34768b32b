/*
 * Holds image edit settings: flips, rotation, level-correction values, the rotate-fill type, the
 * output size and a crop rectangle stored as {x, y, width, height}. Each of the four setters
 * writes one slot of mCropRect, and clone returns a copy with its own crop array.
 */
package com.renvozo.mtimagekit.param;

import android.util.AndroidRuntimeException;

/**
 * 编辑参数
 */
public class MTIKEditParams implements Cloneable {
    /**
     * 水平翻转
     */
    public boolean mFlipHorizon = false;
    /**
     * 垂直翻转
     */
    public boolean mFlipVerticality = false;

    /**
     * 旋转角度（0~360）
     */
    public float mRotateDegrees = 0;

    /**
     * 摆正中心点（值为(0~1.0)*orginal_width,(0~1.0)*orginal_height）
     */
    public float mCorrectLevelCenter = 0.5f;
    /**
     * 摆正角度（0~360）
     */
    public float mCorrectLevelHorizon = 0.5f;
    /**
     * 透视角度（0~360）
     */
    public float mCorrectLevelVerticality = 0.5f;

    /**
     * 图片充满矩形的旋转类型
     * mRotateType 0: 最佳充满矩形
     * mRotateType 1: 最佳内接矩形
     * mRotateType 2: 旋转根据图片自身比例的最大图像
     */
    public int mRotateType = 0;

    /**
     * 输出宽高
     */
    public int mOutputWidth = 0;
    public int mOutputHeight = 0;

    /**
     * 裁剪矩形: x, y, w, h
     */
    public int[] mCropRect = new int[]{0, 0, 0, 0};

    /**
     * 设置裁剪矩形Rect的X坐标
     * @param x
     */
    public void setCropX(int x) {
        // Slots are ordered x, y, width, height, so setCropWidth(200) sets mCropRect[2]. If
        // mCropRect has been replaced with null, each setter throws NullPointerException; if it
        // has been replaced with a shorter array, a setter can throw
        // ArrayIndexOutOfBoundsException.
        mCropRect[0] = x;
    }

    /**
     * 设置裁剪矩形Rect的Y坐标
     * @param y
     */
    public void setCropY(int y) {
        mCropRect[1] = y;
    }

    /**
     * 设置裁剪矩形Rect的width
     * @param width
     */
    public void setCropWidth(int width) {
        mCropRect[2] = width;
    }

    /**
     * 设置裁剪矩形Rect的height
     * @param height
     */
    public void setCropHeight(int height) {
        mCropRect[3] = height;
    }

    /**
     * 重写克隆方法
     * @return MTIKEditParams
     */
    @Override
    public MTIKEditParams clone() {
        // super.clone() already copies the primitive fields, so the assignments below repeat that
        // copy. A clone failure is rethrown as the unchecked AndroidRuntimeException.
        MTIKEditParams newO = null;

        try {
            newO = (MTIKEditParams) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AndroidRuntimeException(e);
        }

        newO.mFlipHorizon = mFlipHorizon;
        newO.mFlipVerticality = mFlipVerticality;
        newO.mRotateDegrees = mRotateDegrees;
        newO.mCorrectLevelCenter = mCorrectLevelCenter;
        newO.mCorrectLevelHorizon = mCorrectLevelHorizon;
        newO.mCorrectLevelVerticality = mCorrectLevelVerticality;
        newO.mRotateType = mRotateType;
        newO.mOutputWidth = mOutputWidth;
        newO.mOutputHeight = mOutputHeight;
        // Without this line, the copy and the source would share one array, and setCropX on the
        // copy would change the source's crop. A null mCropRect makes this line throw
        // NullPointerException.
        newO.mCropRect = mCropRect.clone();

        return newO;
    }
}
