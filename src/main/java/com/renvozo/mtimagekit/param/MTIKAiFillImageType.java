package com.renvozo.mtimagekit.param;

/**
 * Passed to native code by ordinal.
 */
public enum MTIKAiFillImageType {
}
