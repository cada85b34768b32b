/*
 * Lists how content fits inside a container, by ordinal; MTIKContainerContentModeNum, with ordinal
 * 7, counts the other modes.
 */
package com.renvozo.mtimagekit.param;

public enum MTIKContainerContentMode {
    MTIKContainerContentModeFill,
    MTIKContainerContentModeMatchMax,
    MTIKContainerContentModeMatchMin,
    MTIKContainerContentModeFixWidth,
    MTIKContainerContentModeScale,
    MTIKContainerContentModeFillKeepWH,        //<  等比铺满，保持空间内滤镜长宽格式
    MTIKContainerContentModeFixHeight,
    MTIKContainerContentModeNum
}
