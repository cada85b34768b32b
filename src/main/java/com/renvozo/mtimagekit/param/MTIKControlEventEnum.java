package com.renvozo.mtimagekit.param;

/**
 * What a filter button does; native code reports it by ordinal. OutEvent leaves the action to the
 * app's listener.
 */
public enum MTIKControlEventEnum {
    OutEvent,
    RotateAndScale,
    ;

    public int getValue() {
        return ordinal();
    }
}
