/*
 * Feather settings for the complex filter: blur and erosion start at -1, and the type is feather.
 */
package com.renvozo.mtimagekit.filters.specialFilters.complexFilter;

public class MTIKComplexFeatherConfig extends MTIKComplexFilterConfig {
  public float mBlur;
  public float mErosion;

  public MTIKComplexFeatherConfig() {
    mBlur = -1.0f;
    mErosion = -1.0f;
    mComplexType = MTIKComplexFilterType.MTIKComplexFilterTypeFeather;
  }
}
