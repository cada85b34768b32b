package com.renvozo.mtimagekit.param;

/**
 * Sticker kinds, by ordinal.
 */
public enum MTIKStickerType {
    MTIKStickerTypeFix,
    MTIKStickerTypeNum,
}
