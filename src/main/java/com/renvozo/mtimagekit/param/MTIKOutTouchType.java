package com.renvozo.mtimagekit.param;

/**
 * The phase of a touch that native code reports, by ordinal.
 */
public enum MTIKOutTouchType {
    MTIKOutTouchTypeDown,
    MTIKOutTouchTypeMove,
    MTIKOutTouchTypeUp,
    MTIKOutTouchTypeNum,
}
