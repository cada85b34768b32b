/*
 * Projection layer settings. The constructor fixes the type to Projection, and each extra
 * parameter starts at -1, like the colour fields it inherits.
 */
package com.renvozo.mtimagekit.filters.specialFilters.complexFilter;

public class MTIKComplexProjectionConfig extends MTIKComplexFilterConfig {
    // 模糊
    public float mBlur = -1;
    // 距离
    public float mDistance = -1;
    // 角度
    public float mDirection = -1;
    public float mBrightness = -1;
    public float mWave = -1;
    // 数量
    public float mNum = -1;
    // 位移
    public float mOffsetX = -1;
    public float mOffsetY = -1;

    public MTIKComplexProjectionConfig() {
        mComplexType = MTIKComplexFilterType.MTIKComplexFilterTypeProjection;
    }
}
