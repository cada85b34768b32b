/*
 * Holds the stroke settings of a complex filter. The constructor tags the config with the stroke
 * complex type, turns glow-following on and the distance parameter off. Size and distance start at
 * -1.
 */
package com.renvozo.mtimagekit.filters.specialFilters.strokeFilter;

import com.renvozo.mtimagekit.filters.specialFilters.complexFilter.MTIKComplexFilterConfig;
import com.renvozo.mtimagekit.filters.specialFilters.complexFilter.MTIKComplexFilterType;

/**
 * 描边复合滤镜参数
 */
public class MTIKComplexStrokeConfig extends MTIKComplexFilterConfig {

    public float mSize = -1;     //大小

    public float mDistance = -1; //距离

    public boolean mAdaptGlowEnable;    //泛光是否跟随描边

    public boolean mEnableDistance;     //是否启用距离参数

    public MTIKComplexStrokeConfig() {
        super();
        mComplexType = MTIKComplexFilterType.MTIKComplexFilterTypeStroke;
        mAdaptGlowEnable = true;
        mEnableDistance = false;
    }
}
