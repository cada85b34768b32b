package com.renvozo.mtimagekit.param;

/**
 * Video play operations.
 */
public enum MTIKVideoOperatorType {
    Start,
    Pause,
}
