/*
 * Numbers gradient styles in two bands, 0 to 99 and 100 to 199, each with MIN/MAX bounds, plus 999
 * as the overall maximum.
 */
package com.renvozo.mtimagekit.param;

public enum MTIKGradientType {

    /**
     * ImageKit 渐变
     */
    MTIKGradientType_Line(0),
    MTIKGradientType_Radial(1),
    MTIKGradientType_MTIK_MAX(99),

    /**
     * ResouceCenter 渐变
     */
    MTIKGradientType_RC_MIN(100),
    /**
     * Shares 100 with RC_MIN, so getValue() alone cannot tell these two apart.
     */
    MTIKGradientType_RC_Color(100),
    MTIKGradientType_RC_Linear(101),
    MTIKGradientType_RC_Center(102),
    MTIKGradientType_RC_Fan(103),
    MTIKGradientType_RC_MAX(199),

    /**
     * 最大渐变模式
     */
    MTIKGradientType_MAX(999);


    MTIKGradientType(int m_value) {
        this.m_value = m_value;
    }

    private final int m_value;

    public int getValue() {
        return m_value;
    }
}
