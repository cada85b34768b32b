/*
 * Lists the aspect-ratio presets for expanding an image fill. Each constant carries an int code
 * equal to its ordinal: 0 is image size, 1 is free, and 2 to 8 are the fixed ratios. fromInt turns
 * a code back into a constant, and value() or fromType turn a constant into its code.
 */
package com.renvozo.mtimagekit.param;

public enum MTIKAiFillExpandRatioType {
    MTIKAiFillExpandRatioTypeImage(0),                                                  //< 图片尺寸
    MTIKAiFillExpandRatioTypeFree(1),                                                   //< 自由扩展
    MTIKAiFillExpandRatioType_1_1(2),                                                   //< 1:1
    MTIKAiFillExpandRatioType_2_3(3),                                                   //< 2:3
    MTIKAiFillExpandRatioType_3_2(4),                                                   //< 3:2
    MTIKAiFillExpandRatioType_3_4(5),                                                   //< 3:4
    MTIKAiFillExpandRatioType_4_3(6),                                                   //< 4:3
    MTIKAiFillExpandRatioType_9_16(7),                                                  //< 9:16
    MTIKAiFillExpandRatioType_16_9(8),                                                  //< 16:9
    ;

    MTIKAiFillExpandRatioType(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }

    /**
     * fromInt indexes values() directly, so it depends on every code matching its ordinal;
     * fromInt(2) gives the 1:1 preset, while fromInt(9) or a negative code throws
     * ArrayIndexOutOfBoundsException.
     */
    public static MTIKAiFillExpandRatioType fromInt(int value) { return values()[value]; }
    public static int fromType(MTIKAiFillExpandRatioType type) { return type.mValue; }

    private int mValue;
}
