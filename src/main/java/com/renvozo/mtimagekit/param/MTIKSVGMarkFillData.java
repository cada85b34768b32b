/*
 * Carries one SVG mark's fill settings: position and size relative to the template, line cap, dash
 * pattern and a color. clone() builds a fresh object field by field and clones mColor only when it
 * is non-null.
 */
package com.renvozo.mtimagekit.param;

public class MTIKSVGMarkFillData implements Cloneable{

    /**
     *
     * 填充占模板图片的有效区域宽高比
     *
     */
    public float mWidthRatio = 0.0f;

    /**
     * 相对于图片中心点的横向偏移
     */
    public float mOffsetX = 0.0f;

    /**
     * 相对于图片中心点的纵向偏移
     */
    public float mOffsetY = 0.0f;


    public int mLinecap = 0;

    public String mDasharray = null;

    public MTIKSVGFillGradientInfo mColor = null;

    @Override
    public MTIKSVGMarkFillData clone() {
        MTIKSVGMarkFillData ret = new MTIKSVGMarkFillData();
        ret.mWidthRatio = mWidthRatio;
        ret.mOffsetX = mOffsetX;
        ret.mOffsetY = mOffsetY;
        ret.mLinecap = mLinecap;
        ret.mDasharray = mDasharray;
        if ( mColor != null ){
            ret.mColor = mColor.clone();
        }
        return ret;
    }
}
