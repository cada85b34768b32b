/*
 * Two flash modes with explicit values 0 and 1; Num carries 2, the count of real modes.
 */
package com.renvozo.mtimagekit.param;

public enum MTIKMaskAlphaFlashMode {
    MTIKMaskAlphaFlashModeReset(0),
    MTIKMaskAlphaFlashModeRecovery(1),
    MTIKMaskAlphaFlashModeNum(2),
    ;

    private int m_value;

    public int getValue() {
        return m_value;
    }

    MTIKMaskAlphaFlashMode(int value) {
        m_value = value;
    }
}
