package com.renvozo.mtimagekit.param;

/**
 * Where an align line lies; native code reports it by ordinal.
 */
public enum MTIKAlignLineOrientation {
    MTIKAlignLineOrientation_None,
    MTIKAlignLineOrientation_Left,
    MTIKAlignLineOrientation_HCenter,
    MTIKAlignLineOrientation_Right,
    MTIKAlignLineOrientation_Top,
    MTIKAlignLineOrientation_VCenter,
    MTIKAlignLineOrientation_Bottom,
}
