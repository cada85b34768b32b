package com.renvozo.mtimagekit.param;

/**
 * Which side of a face a sticker takes, by ordinal.
 */
public enum MTIKPositionLRType {
    MTIKStickerPositionLRBoth,
}
