package com.renvozo.mtimagekit.param;

/**
 * Smear types, read back from native code by ordinal.
 */
public enum MTIKSmearType {
    None,
}
