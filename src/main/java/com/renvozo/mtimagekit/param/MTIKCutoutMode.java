package com.renvozo.mtimagekit.param;

/**
 * Cutout modes, read back from native code by ordinal.
 */
public enum MTIKCutoutMode {
    MTIK_COTOUT_MODE_NUM,
}
