package com.renvozo.mtimagekit.param;

/**
 * Whether a touch selects one filter or several.
 */
public enum MTIKFilterSelectMode {
    SingleSelect,
    MultipleSelect,
}
