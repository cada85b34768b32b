/*
 * Declaration order fixes each ordinal, from None at 0 to Num at 6, so reordering shifts every
 * later value.
 */
package com.renvozo.mtimagekit.param;

/**
 * Puzzle background kinds, by ordinal.
 */
public enum MTIKPuzzleBgType {
    MTIKPuzzleBgTypeNone,
    MTIKPuzzleBgTypeColor,
    MTIKPuzzleBgTypePic,
    MTIKPuzzleBgTypeEffect,
    MTIKPuzzleBgTypeConfig,
    MTIKPuzzleBgTypeFrameAnimation,
    MTIKPuzzleBgTypeNum,
}
