package com.renvozo.mtimagekit.param;

/**
 * Where a filter button sits on the selected filter's frame; Dismiss places none.
 */
public enum MTIKControlPositionEnum {
    Dismiss,
    RightTop,
    RightBottom,
}
