/*
 * Lists the ways the canvas and background are sized: matched to the image, to the phone screen,
 * or to a fixed ratio. Each constant carries an int code equal to its ordinal, and fromInt,
 * fromType and value() convert between the two.
 */
package com.renvozo.mtimagekit.param;

/**
 * 背景贴图（画布和背景的）填充类型
 */
public enum MTIKBackGroundRatio {
    MTIKBackGroundRatio_IMAGE_ADD_SAME_LENGTH(0),       //< 以图片变长的边为基准，画布和背景等长
    MTIKBackGroundRatio_IMAGE(1),                       //< 以图片长宽，画布和背景填充
    MTIKBackGroundRatio_PHONE(2),                       //< 以手机屏幕长宽，画布和背景填充
    MTIKBackGroundRatio_1_1(3),                         //< 以长1宽1等长，画布和背景填充
    MTIKBackGroundRatio_2_3(4),                         //< 以长2宽3等长，画布和背景填充
    MTIKBackGroundRatio_3_2(5),                         //< 以长3宽2等长，画布和背景填充
    MTIKBackGroundRatio_3_4(6),                         //< 以长3宽4等长，画布和背景填充
    MTIKBackGroundRatio_4_3(7),                         //< 以长4宽3等长，画布和背景填充
    MTIKBackGroundRatio_9_16(8),                        //< 以长9宽16等长，画布和背景填充
    MTIKBackGroundRatio_16_9(9),                        //< 以长16宽9等长，画布和背景填充
    ;

    MTIKBackGroundRatio(int value) { mValue = value; }

    /**
     * fromInt indexes values(), so only 0 to 9 are valid; fromInt(3) gives
     * MTIKBackGroundRatio_1_1, and fromInt(10) throws ArrayIndexOutOfBoundsException.
     */
    public static MTIKBackGroundRatio fromInt(int value) {
        return values()[value];
    }

    public static int fromType(MTIKBackGroundRatio ratio) {
        return ratio.mValue;
    }

    public int value() {
        return mValue;
    }

    private int mValue;
}
