package com.renvozo.mtimagekit.param;

/**
 * Sticker load kinds, by ordinal.
 */
public enum MTIKStickerLoadType {
    MTIKStickerLoadTypeNum,
}
