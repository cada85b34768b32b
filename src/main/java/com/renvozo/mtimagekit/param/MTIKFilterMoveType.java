package com.renvozo.mtimagekit.param;

/**
 * Where moveFilter puts a filter in the chain.
 */
public enum MTIKFilterMoveType {
    MTIKFilterMoveTypeTop,
}
