/*
 * Describes a filter's placement in eleven public primitive fields: normalized center, width
 * ratio, aspect ratio, flips, rotation, blend alpha, texture-or-view basis and two global
 * coefficients. clone copies all eleven, while equals and hashCode use only the first nine.
 */
package com.renvozo.mtimagekit.param;

import android.util.AndroidRuntimeException;

/**
 * MTIKFilterLocateStatus.java
 */

public class MTIKFilterLocateStatus implements Cloneable{
    public  float mCenterX;
    public  float mCenterY;
    public  float mWidthRatio;       //0-1 大小
    public float mWHRatio;             // 宽高比，-1表示等比例缩放
    public  boolean mFlip;
    public  boolean mVFlip;
    public  float mRotate;           // 旋转角度，0-360
    public  float mAlpha;            // 0-1 混合度
    public  boolean mBaseTexOrView;   // 贴纸定位时，0-基于纹理，1-基于View, 选区只用纹理
    public  float mGlobeCoefWidth;   // 0-1系数，在纹理坐标
    public  float mGlobeCoefHeight;  // 0-1系数

    public  MTIKFilterLocateStatus()
    {
        mCenterX = 0.5f;
        mCenterY = 0.5f;
        mWidthRatio = 0.5f;    // 默认初始值屏幕宽的50%
        mWHRatio = -1.0f;
        mRotate = 0;
        mFlip= false;
        mVFlip= false;
        mAlpha = 1.0f;
        mBaseTexOrView = true;  // 默认基于屏幕
        mGlobeCoefWidth = 0.0f;
        mGlobeCoefHeight = 1.0f;
    }

    /**
     *@fn public MTIKFilterLocateStatus clone()
     * @ingroup MTIKSticker
     * @~Chinese
     * @brief 创建一个对象的深拷贝（创建新的对象类）
     * @return MTIKFilterLocateStatus对象的深拷贝（创建新的对象）.
     * @~English
     * @brief Create a deep copy of the object
     * @return Creation of new objects
     * @~
     */
    @Override
    public MTIKFilterLocateStatus clone()
    {
        MTIKFilterLocateStatus o;

        try{
            // super.clone copies every field, and all fields are primitives, so the copy already
            // shares nothing with this object; the assignments below write the same values again.
            o=(MTIKFilterLocateStatus)super.clone();  // 浅克隆
        }catch(CloneNotSupportedException e)
        {
            throw new AndroidRuntimeException(e);
        }

            o.mCenterX=this.mCenterX;
            o.mCenterY=this.mCenterY;
            o.mWidthRatio=this.mWidthRatio;
            o.mWHRatio=this.mWHRatio;
            o.mRotate=this.mRotate;
            o.mFlip=this.mFlip;
            o.mVFlip=this.mVFlip;
            o.mAlpha=this.mAlpha;
            o.mBaseTexOrView=this.mBaseTexOrView;
            o.mGlobeCoefWidth=this.mGlobeCoefWidth;
            o.mGlobeCoefHeight=this.mGlobeCoefHeight;

        return o;

    }

    @Deprecated
    public MTIKFilterLocateStatus GetCopy()
    {
        // Delegates to clone, so both methods return the same kind of independent copy.
        return this.clone() ;
    }

    @Override
    public boolean equals(Object o)
    {
        // instanceof is false for null, so equals(null) returns false without a separate null
        // check; subclasses pass this test.
        if(!(o instanceof MTIKFilterLocateStatus))return false;

        MTIKFilterLocateStatus rhs = (MTIKFilterLocateStatus) o;

        // Floats are compared with !=, so 0.0f and -0.0f count as equal, and a NaN in any compared
        // field makes equals false, even against the same object. mGlobeCoefWidth and
        // mGlobeCoefHeight are not compared, so two statuses that differ only there are equal.
        if(mCenterX != rhs.mCenterX)return false;
        if(mCenterY != rhs.mCenterY)return false;
        if(mWidthRatio != rhs.mWidthRatio)return false;
        if(mWHRatio != rhs.mWHRatio)return false;
        if(mRotate != rhs.mRotate)return false;
        if(mFlip != rhs.mFlip)return false;
        if(mVFlip != rhs.mVFlip)return false;
        if(mAlpha != rhs.mAlpha)return false;
        if(mBaseTexOrView != rhs.mBaseTexOrView)return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // Hashes exactly the nine fields that equals compares, so equal objects hash alike. For
        // the default center 0.5f, floatHash returns the float bits 0x3F000000, and each 31 * h
        // step wraps in int arithmetic.
        int h = floatHash(mCenterX);
        h = 31 * h + floatHash(mCenterY);
        h = 31 * h + floatHash(mWidthRatio);
        h = 31 * h + floatHash(mWHRatio);
        h = 31 * h + floatHash(mRotate);
        h = 31 * h + (mFlip ? 1 : 0);
        h = 31 * h + (mVFlip ? 1 : 0);
        h = 31 * h + floatHash(mAlpha);
        h = 31 * h + (mBaseTexOrView ? 1 : 0);
        return h;
    }

    private static int floatHash(float f)
    {
        // 0.0f and -0.0f compare equal in equals(), so they must hash alike
        return f == 0.0f ? 0 : Float.floatToIntBits(f);
    }
};
