package com.renvozo.mtimagekit.param;

/**
 * The layer a filter is drawn in, by ordinal.
 */
public enum MTIKFilterLayerType {
    MTIKFilterLayerTypeCommon,
    MTIKFilterLayerTypeBg,
    MTIKFilterLayerTypeBg2,
    MTIKFilterLayerTypeNum,
}
