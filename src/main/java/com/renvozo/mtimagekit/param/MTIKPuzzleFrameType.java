/*
 * Inside has ordinal 0 and Outside 1, fixed by declaration order.
 */
package com.renvozo.mtimagekit.param;

/**
 * Puzzle frame sides.
 */
public enum MTIKPuzzleFrameType {
    MTIKPuzzleFrameTypeInside,
    MTIKPuzzleFrameTypeOutside,
}
