/*
 * Enumerates complex projection types with integer codes 0 to 3; fromInt maps a code back to its
 * constant.
 */
package com.renvozo.mtimagekit.filters.specialFilters.complexFilter

import kotlin.jvm.JvmStatic

enum class MTIKComplexProjectionType(val value: Int) {
    MTIKComplexProjectionTypeNormal(0),
    MTIKComplexProjectionTypeInverted(1),
    MTIKComplexProjectionTypeWater(2),
    MTIKComplexProjectionTypeNum(3);

    companion object {

        @JvmStatic
        fun fromInt(value: Int): MTIKComplexProjectionType {
            for (v in values()) {
                if (v.value == value) {
                    return v
                }
            }
            // Any unmatched code, such as 7 or -1, falls back to MTIKComplexProjectionTypeNum (3).
            return MTIKComplexProjectionTypeNum
        }
    }
}
