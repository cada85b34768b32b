/*
 * Filter subclass whose constructors only call super and whose own setter overrides have empty
 * bodies, so setAlpha and setEffectPath calls made on it change nothing here.
 */
package com.renvozo.mtimagekit.filters.specialFilters.beautyFilter;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;

public class MTIKBeautyFilter extends MTIKFilter {
    public MTIKBeautyFilter() {
        super();
    }

    /**
     * Wraps the existing native filter nativeInstance without creating a new one.
     */
    public MTIKBeautyFilter(long nativeInstance) {
        super(nativeInstance);
    }

    @Override
    public void setAlpha(float param, MTIKOutTouchType touchType) {
    }

    /**
     * The needRender flag is accepted but unused, as is everything else in this body.
     */
    public void setAlpha(float param, MTIKOutTouchType touchType, boolean needRender) {
    }

    public void setEffectPath(String param) {
    }
}
