/*
 * Holds an RGBA colour as four public floats with getters. Two nested enums name a channel to read
 * and the channel a mask takes its values from. The no-argument constructor sets all four channels
 * to 1.0f, and clone builds a new instance from the current values.
 */
package com.renvozo.mtimagekit.param;

/**
 * 取色对象，用于存取一个像素的颜色值，或平均值，外加alpha通道。
 */
public class MTIKColor implements Cloneable {
    //通道的内容
    public float mRed;
    public float mGreen;
    public float mBlue;
    public float mAlpha;

    /**
     * 要取的颜色通道
     */
    public enum CHANNEL {
        RED, GREEN, BLUE, ALPHA
    }

    public enum MTIKMaskChannelType {
        Red,     ///< 掩膜颜色的 红色通道
        Alpha,   ///< 掩膜颜色的 透明度通道
        Empty,   ///< 掩膜颜色不参与计算 空掩膜
        ResultAlpha, ///< 掩膜颜色的 调解器最后通道
        Num,        ///< 掩膜颜色的 数量
    }

    public MTIKColor(float red, float green, float blue, float alpha) {
        mRed = red;
        mGreen = green;
        mBlue = blue;
        mAlpha = alpha;
    }

    public MTIKColor() {
        mRed = 1.0f;
        mGreen = 1.0f;
        mBlue = 1.0f;
        mAlpha = 1.0f;
    }

    public float getRed() {
        return mRed;
    }

    public float getGreen() {
        return mGreen;
    }

    public float getBlue() {
        return mBlue;
    }

    public float getAlpha() {
        return mAlpha;
    }


    //重写克隆方法
    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override
    public MTIKColor clone() {
        // Builds the copy with the four-argument constructor instead of super.clone(); all four
        // fields are primitives, so the copy is fully independent of the original.
        MTIKColor newO = new MTIKColor(mRed, mGreen, mBlue, mAlpha);
        return newO;
    }
}
