/*
 * Container effect modes, by ordinal; MTIKContainerEffectModeNum, 3, is the count.
 */
package com.renvozo.mtimagekit.param;

public enum MTIKContainerEffectMode {
    MTIKContainerEffectModeNormal,
    MTIKContainerEffectModeCut,
    MTIKContainerEffectModeBlend,
    MTIKContainerEffectModeNum
}
