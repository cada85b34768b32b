package com.renvozo.mtimagekit.param;

/**
 * Source image kinds, by ordinal.
 */
public enum MTIKSrcImageType {
    MTIKSrcImageTypeNum,
}
