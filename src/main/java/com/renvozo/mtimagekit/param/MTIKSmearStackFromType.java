/*
 * Brush stack sources with codes 0 to 2, plus conversions in both directions.
 */
package com.renvozo.mtimagekit.param;

/**
 * <p>
 * 画笔栈类型
 * </p>
 *
 */
public enum MTIKSmearStackFromType {
    MTIKSmearStackFromTypeSmear(0),
    MTIKSmearStackFromTypeClearArea(1),
    MTIKSmearStackFromTypeCoverArea(2);

    private int mValue;

    public int value() {
        return mValue;
    }

    MTIKSmearStackFromType(int value) {
        mValue = value;
    }

    public static MTIKSmearStackFromType fromInt(int value) {
        // Indexes values() by the code, which works only because each code equals its declaration
        // position. A code of 3 or a negative code throws ArrayIndexOutOfBoundsException.
        return MTIKSmearStackFromType.values()[value];
    }

    public static int fromType(MTIKSmearStackFromType type) {
        return type.mValue;
    }
}
