package com.renvozo.mtimagekit.param;

/**
 * Sticker special styles, by ordinal.
 */
public enum MTIKStickerSpecialStyle {
    MTIKStickerSpecialStyleNum,
}
