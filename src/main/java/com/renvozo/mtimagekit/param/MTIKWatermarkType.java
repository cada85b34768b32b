/*
 * Lists watermark layout styles: tiled, adaptive, AI placement, and AI placement at one of nine
 * compass positions, followed by Num.
 */
package com.renvozo.mtimagekit.param;

public enum  MTIKWatermarkType {
    /**
     * 平铺样式
     */
    Tiled,
    /**
     * 自适应样式
     */
    Intelligent,
    /**
     * ai 定点
     */
    AI,
    AINorthWest,
    AIWest,
    AISouthWest,
    AINorth,
    AICenter,
    AISouth,
    AINorthEast,
    AIEast,
    AISouthEast,
    Num
}
