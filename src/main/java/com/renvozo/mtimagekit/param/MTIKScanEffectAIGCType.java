/*
 * Integer codes 0 to 5 for scan AIGC capabilities, with Num at 6 counting them. getValue and
 * fromInt convert between a constant and its code.
 */
package com.renvozo.mtimagekit.param;

/**
 * <p>
 * 扫描 AIGC 能力类型
 * </p>
 *
 */
public enum MTIKScanEffectAIGCType {
    MTIKScanEffectAIGCTypeDewarpImage(0),
    MTIKScanEffectAIGCTypeRemoveHandwriting(1),
    MTIKScanEffectAIGCTypeRemoveMoire(2),
    MTIKScanEffectAIGCTypeRemoveShadows(3),
    MTIKScanEffectAIGCTypeBrightenAndSharpen(4),
    MTIKScanEffectAIGCTypeBlackAndWhite(5),
    MTIKScanEffectAIGCTypeNum(6);

    private int m_value;

    public int getValue() {
        return this.m_value;
    }

    public void setValue(int value) {
        this.m_value = value;
    }

    /**
     * Returns the first constant whose current code equals the argument, or null when none does.
     * For 6 it returns Num, not null.
     */
    public static MTIKScanEffectAIGCType fromInt(int value) {
        for (MTIKScanEffectAIGCType item : values()) {
            if (item.getValue() == value) {
                return item;
            }
        }

        return null;
    }

    private MTIKScanEffectAIGCType(int v) {
        this.m_value = v;
    }
}
