package com.renvozo.mtimagekit.param;

/**
 * Text edit modes, by ordinal.
 */
public enum MTIKTextEditMode {
    MTIKTextEditModeView,
}
