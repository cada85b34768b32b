/*
 * Read-only slider description with type Unknown and range -1.0 to 1.0.
 */
package com.renvozo.mtimagekit.filters.specialFilters.complexFilter

class MTIKComplexSlider {
    val mType: MTIKComplexSliderType = MTIKComplexSliderType.MTIKComplexSliderTypeUnknown
    val mMin: Float = -1.0f
    val mMax: Float = 1.0f
}
