/*
 * Sticker blend modes as a plain enum: 18 modes at ordinals 0 to 17, from MTBlendNormal to
 * MTBlendModeDivide, then MTBlendModeNum at 18. Inserting a constant shifts every later ordinal.
 */
package com.renvozo.mtimagekit.param;

/**
 * <p>
 * 贴纸本体混合类型
 * </p>
 *
 */
public enum MTIKStickerBlendMode {

    MTBlendNormal,
    MTBlendModeMultiply,
    MTBlendModeOverlay,
    MTBlendModeLinearDodage,
    MTBlendModeLinearBurn,
    MTBlendModeScreen,
    MTBlendModeSoftLight,
    MTBlendModeVividLight,
    MTBlendModeLinearLight,
    MTBlendModeDifference,
    MTBlendModeColorBurn,
    MTBlendModeColorDodge,
    MTBlendModeExclusion,
    MTBlendModeDarken,
    MTBlendModeLighten,
    MTBlendModePinLight,
    MTBlendModeHardLight,
    MTBlendModeDivide,
    MTBlendModeNum,
}
