/*
 * Enumerates complex slider kinds with integer codes 0 through 18, across stroke, shadow, glow,
 * feather and projection groups. fromInt converts a code back to its constant and defaults to
 * Unknown.
 */
package com.renvozo.mtimagekit.filters.specialFilters.complexFilter

import kotlin.jvm.JvmStatic

enum class MTIKComplexSliderType(val value: Int) {
    MTIKComplexSliderTypeStrokeSize(0),
    MTIKComplexSliderTypeStrokeDistance(1),
    MTIKComplexSliderTypeShadowBlur(2),
    MTIKComplexSliderTypeShadowOffsetX(3),
    MTIKComplexSliderTypeShadowOffsetY(4),
    MTIKComplexSliderTypeShadowRotation(5),
    MTIKComplexSliderTypeShadowAngle(6),
    MTIKComplexSliderTypeGlowBlur(7),
    MTIKComplexSliderTypeFeatherErosion(8),
    MTIKComplexSliderTypeFeatherBlur(9),
    MTIKComplexSliderTypeProjectionBlur(10),
    MTIKComplexSliderTypeProjectionDistance(11),
    MTIKComplexSliderTypeProjectionDirection(12),
    MTIKComplexSliderTypeProjectionBrightness(13),
    MTIKComplexSliderTypeProjectionWave(14),
    MTIKComplexSliderTypeProjectionNum(15),
    MTIKComplexSliderTypeProjectionOffsetX(16),
    MTIKComplexSliderTypeProjectionOffsetY(17),
    MTIKComplexSliderTypeUnknown(18);

    companion object {
        @JvmStatic
        fun fromInt(value: Int): MTIKComplexSliderType {
            // values() returns a new array on each call and is scanned in declaration order. Codes
            // are unique, so the first match is the only match.
            for (v in values()) {
                if (v.value == value) {
                    return v
                }
            }
            // Codes outside 0..18, such as 19 or -1, map to MTIKComplexSliderTypeUnknown (18), the
            // same value MTIKComplexSlider uses as its type.
            return MTIKComplexSliderTypeUnknown
        }
    }
}
