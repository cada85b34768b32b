/*
 * Scan-edit rotation steps with integer codes 0 to 3, plus a Num entry at 4; fromInt maps a code
 * back to its constant.
 */
package com.renvozo.mtimagekit.param;

public enum MTIKScanEditRotateType {
    MTIKScanEditRotateType0(0),
    MTIKScanEditRotateType90(1),
    MTIKScanEditRotateType180(2),
    MTIKScanEditRotateType270(3),
    MTIKScanEditRotateTypeNum(4);

    private int m_value;

    public int getValue() {
        return this.m_value;
    }

    public void setValue(int value) {
        this.m_value = value;
    }

    /**
     * Tries every constant in declaration order and returns null when no code matches, for example
     * for 7.
     */
    public static MTIKScanEditRotateType fromInt(int value) {
        for (MTIKScanEditRotateType item : values()) {
            if (item.getValue() == value) {
                return item;
            }
        }

        return null;
    }

    private MTIKScanEditRotateType(int v) {
        this.m_value = v;
    }
}
