package com.renvozo.mtimagekit.param;

/**
 * Where a sticker sits on a face, by ordinal.
 */
public enum MTIKFacePositionType {
    MTIKStickerPositionDefault,
}
