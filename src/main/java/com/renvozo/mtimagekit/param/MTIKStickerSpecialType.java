/*
 * Sticker pattern types at ordinals 0 and 1, with Num at 2.
 */
package com.renvozo.mtimagekit.param;

/**
 * <p>
 * 贴纸的图案体类型
 * </p>
 *
 */
public enum MTIKStickerSpecialType {
    MTIKStickerSpecialType_Mosaic,
    MTIKStickerSpecialTypeMakeup,
    MTIKStickerSpecialTypeNum,
}
