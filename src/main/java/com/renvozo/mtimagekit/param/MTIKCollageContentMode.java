/*
 * Lists how content fits inside a collage cell, by ordinal; MTIKCollageContentModeNum, with
 * ordinal 7, counts the other modes.
 */
package com.renvozo.mtimagekit.param;

public enum MTIKCollageContentMode {
    MTIKCollageContentModeFill,
    MTIKCollageContentModeMatchMax,
    MTIKCollageContentModeMatchMin,
    MTIKCollageContentModeFixWidth,
    MTIKCollageContentModeScale,
    MTIKCollageContentModeFillKeepWH,      //<  等比铺满，保持空间内滤镜长宽格式
    MTIKCollageContentModeFixHeight,
    MTIKCollageContentModeNum
}
