/*
 * Two blend targets; Num, with ordinal 2, counts them.
 */
package com.renvozo.mtimagekit.param;

public enum MTIKMaskBlendMode {
    addSrc,     /*原图*/
    effect,     /*特效*/
    Num
}
