package com.renvozo.mtimagekit.param;

/**
 * Mark filter modes, read back from native code by ordinal.
 */
public enum MTIKMarkMode {
    NUM,
}
