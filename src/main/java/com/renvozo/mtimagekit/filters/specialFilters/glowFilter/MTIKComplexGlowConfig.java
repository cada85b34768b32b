/*
 * Configuration for the glow variant of a complex filter, tagged with the glow type when it is
 * built.
 */
package com.renvozo.mtimagekit.filters.specialFilters.glowFilter;

import com.renvozo.mtimagekit.filters.specialFilters.complexFilter.MTIKComplexFilterConfig;
import com.renvozo.mtimagekit.filters.specialFilters.complexFilter.MTIKComplexFilterType;

public class MTIKComplexGlowConfig extends MTIKComplexFilterConfig {
    /**
     * Starts at -1.
     */
    public float mBlur = -1.0f;

    public MTIKComplexGlowConfig() {
        mComplexType = MTIKComplexFilterType.MTIKComplexFilterTypeGlow;
    }
}
