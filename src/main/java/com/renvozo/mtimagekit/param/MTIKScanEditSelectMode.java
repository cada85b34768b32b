/*
 * Scan-edit selection modes with integer codes 0 to 2, plus a linear lookup from a code back to
 * its constant.
 */
package com.renvozo.mtimagekit.param;

public enum MTIKScanEditSelectMode {
    MTIKScanEditSelectModeFull(0),
    MTIKScanEditSelectModeAuto(1),
    MTIKScanEditSelectModeCustom(2);

    private int m_value;

    public int getValue() {
        return this.m_value;
    }

    public void setValue(int value) {
        this.m_value = value;
    }

    /**
     * Returns null for a code with no match, such as 3, so callers must handle null.
     */
    public static MTIKScanEditSelectMode fromInt(int value) {
        for (MTIKScanEditSelectMode item : values()) {
            if (item.getValue() == value) {
                return item;
            }
        }

        return null;
    }

    private MTIKScanEditSelectMode(int v) {
        this.m_value = v;
    }
}
