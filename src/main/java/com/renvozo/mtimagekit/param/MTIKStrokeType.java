/*
 * Declaration order fixes the ordinals: Line is 0, TearPaper 5 and Num 6.
 */
package com.renvozo.mtimagekit.param;

/**
 * Stroke styles, by ordinal.
 */
public enum MTIKStrokeType {
    MTIKStrokeTypeLine,
    MTIKStrokeTypeDashLine,
    MTIKStrokeTypeExpand,
    MTIKStrokeTypeMellow,
    MTIKStrokeTypeOffset,
    MTIKStrokeTypeTearPaper,
    MTIKStrokeTypeNum,
}
