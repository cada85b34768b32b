package com.renvozo.mtimagekit.filters.specialFilters.beautyFilter;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;

public class MTIKBeautyFilter extends MTIKFilter {
    public MTIKBeautyFilter() {
        super();
    }

    /**
     * nativeInstance is not kept; this constructor runs the superclass's no-argument constructor.
     */
    public MTIKBeautyFilter(long nativeInstance) {
        super(nativeInstance);
    }

    @Override
    public void setAlpha(float param, MTIKOutTouchType touchType) {
    }

    public void setAlpha(float param, MTIKOutTouchType touchType, boolean needRender) {
    }

    public void setEffectPath(String param) {
    }
}
