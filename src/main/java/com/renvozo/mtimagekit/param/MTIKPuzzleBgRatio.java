package com.renvozo.mtimagekit.param;

/**
 * Puzzle background aspect ratios.
 */
public enum MTIKPuzzleBgRatio {
    MTIKPuzzleBgRatio_IMAGE,
}
