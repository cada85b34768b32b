/*
 * Holds the shadow settings of a complex filter as public floats (blur, X and Y offset, rotation)
 * with fixed starting values, and its constructor sets the inherited complex type to shadow.
 */
package com.renvozo.mtimagekit.filters.specialFilters.shadowFilter;

import com.renvozo.mtimagekit.filters.specialFilters.complexFilter.MTIKComplexFilterConfig;
import com.renvozo.mtimagekit.filters.specialFilters.complexFilter.MTIKComplexFilterType;

public class MTIKComplexShadowConfig extends MTIKComplexFilterConfig {
    public float mBlur = -1f;
    public float mOffsetX = -999.9f;
    public float mOffsetY = -999.9f;
    public float mRotation = -999.9f;

    public MTIKComplexShadowConfig() {
        super();
        mComplexType = MTIKComplexFilterType.MTIKComplexFilterTypeShadow;
    }
}
