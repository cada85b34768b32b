/*
 * Kinds of layer a complex effect can hold, plus an Unknown entry. fromInt maps an int to a kind
 * by its position in the list.
 */
package com.renvozo.mtimagekit.filters.specialFilters.complexFilter;

public enum MTIKComplexFilterType {
    // 阴影
    MTIKComplexFilterTypeShadow,
    // 内外发光
    MTIKComplexFilterTypeGlow,
    // 描边
    MTIKComplexFilterTypeStroke,
    // 羽化
    MTIKComplexFilterTypeFeather,
    // 投影
    MTIKComplexFilterTypeProjection,
    // 未知
    MTIKComplexFilterTypeUnknown,
    ;

    // 把int转成枚举成员
    public static MTIKComplexFilterType fromInt(int idx) {
        // Goes by declaration order, so 0 gives Shadow and 5 gives Unknown. A negative value or
        // one above 5 throws ArrayIndexOutOfBoundsException.
        return MTIKComplexFilterType.values()[idx];
    }
}
