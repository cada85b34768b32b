/*
 * Plain settings record for one layer of a complex effect: enable and render flags, an RGBA
 * colour, a layer style and the effect type.
 */
package com.renvozo.mtimagekit.filters.specialFilters.complexFilter;

public class MTIKComplexFilterConfig {
    public boolean mEnable = false;
    public boolean mEditSizeEnable = false;
    public boolean mEditColorEnable = false;
    public boolean mIsRender = true;

    /**
     * Colour parts start at -1, outside a normal 0 to 1 range.
     */
    public float mColorR = -1;
    public float mColorG = -1;
    public float mColorB = -1;
    public float mColorA = -1;

    public int mLayerStyle = -1;
    public MTIKComplexFilterType mComplexType = MTIKComplexFilterType.MTIKComplexFilterTypeUnknown;
}
