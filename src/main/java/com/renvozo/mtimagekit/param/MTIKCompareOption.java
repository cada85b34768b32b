/*
 * Options for a compare view: three NativeBitmap images for the controller and two labels, a
 * recycle flag for each image, a swap flag, per-image width ratios, the controller's limit box and
 * label margins. All fields are public; the bitmaps start null, the recycle flags start true and
 * the ratios start at 0.1f.
 */
package com.renvozo.mtimagekit.param;

import com.renvozo.core.types.NativeBitmap;

/**
 * 差别化模式添加文字参数
 */
public class MTIKCompareOption {

    /**
     * 对比控件bitmap
     */
    public NativeBitmap mController = null;
    /**
     * 标签A文字
     */
    public NativeBitmap mLabelA = null;
    /**
     * 标签B文字
     */
    public NativeBitmap mLabelB = null;

    /**
     * 对比控件bitmap，是否主动回收
     */
    public boolean mRecycleController = true;
    /**
     * 标签A文字，是否主动回收
     */
    public boolean mRecycleLabelA = true;
    /**
     * 标签B文字，是否主动回收
     */
    public boolean mRecycleLabelB = true;
    /**
     * 是否交换显示效果， 默认为false
     * 默认A-->画布，B-->裁切图
     * 交换后为B--画布，A-->裁切图
     */
    public boolean mSwapImage = false;

    /**
     * 对比控件bitmap相对屏幕的宽度的比例（0.0 - 1.0）
     * 高度根据实际bitmap的高度计算得到
     */
    public float mControllerWidthRatio = 0.1f;
    /**
     * 标签A文字bitmap相对屏幕的宽度的比例（0.0 - 1.0）
     * 高度根据实际bitmap的高度计算得到
     */
    public float mLabelAWidthRatio = 0.1f;
    /**
     * 标签B文字bitmap相对屏幕的宽度的比例（0.0 - 1.0）
     * 高度根据实际bitmap的高度计算得到
     */
    public float mLabelBWidthRatio = 0.1f;

    /**
     * 对比控件停留的限制区域，需要+margin
     */
    public int mLimitLeft = 0;
    /**
     * mLimitRight, mLimitTop and mLimitBottom follow the same rule as mLimitLeft, and all four
     * start at 0.
     */
    public int mLimitRight = 0;
    public int mLimitTop = 0;
    public int mLimitBottom = 0;

    /**
     * 标签边距
     */
    public int mLabelMarginLeft = 0;
    /**
     * The right, top and bottom label margins start at 0, like mLabelMarginLeft.
     */
    public int mLabelMarginRight = 0;
    public int mLabelMarginTop = 0;
    public int mLabelMarginBottom = 0;


}
