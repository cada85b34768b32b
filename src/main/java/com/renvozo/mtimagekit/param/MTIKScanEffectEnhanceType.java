/*
 * Integer codes 0 to 4 for scan filter enhancement types, with Num at 5. Unlike the other scan
 * enums here, there is no setter, so each code stays as declared.
 */
package com.renvozo.mtimagekit.param;

/**
 * <p>
 * 扫描滤镜增强类型
 * </p>
 *
 */
public enum MTIKScanEffectEnhanceType {
    MTIKScanEffectEnhanceTypeOrigin(0),
    MTIKScanEffectEnhanceTypeRealtime(1),
    MTIKScanEffectEnhanceTypeRemoveShadows(2),
    MTIKScanEffectEnhanceTypeBrightenAndSharpen(3),
    MTIKScanEffectEnhanceTypeBlackAndWhite(4),
    MTIKScanEffectEnhanceTypeNum(5);

    private int m_value;

    public int getValue() {
        return this.m_value;
    }

    /**
     * Linear search over values(); any code outside 0 to 5 gives null.
     */
    public static MTIKScanEffectEnhanceType fromInt(int value) {
        for (MTIKScanEffectEnhanceType item : values()) {
            if (item.getValue() == value) {
                return item;
            }
        }

        return null;
    }

    private MTIKScanEffectEnhanceType(int v) {
        this.m_value = v;
    }
}
