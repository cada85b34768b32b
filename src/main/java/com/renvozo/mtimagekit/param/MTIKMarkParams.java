/*
 * Collects the settings for a markup tool with their starting values: mode, colour, pen size,
 * highlight alpha, magnifier scale, size, rotation and offset, and the anchor points for
 * rectangle, arrow and circle shapes.
 */
package com.renvozo.mtimagekit.param;

import android.graphics.PointF;

public class MTIKMarkParams {
    public MTIKMarkMode mode = MTIKMarkMode.NUM; /*画笔模式*/
    public MTIKColor color =  new MTIKColor(1.0f, 1.0f, 1.0f, 1.0f); /*笔触颜色*/
    public int penSize = 20;    /*画笔大小*/
    public float alpha = 0.4f;    /*高亮alpha*/
    public float magnifierScale = 20.f;    /*放大镜倍率*/
    public float magnifierSize = 0.2f;  /*放大镜尺寸 相对最小边*/
    public float magnifierRotate = 0.0f;    /*放大镜旋转方向*/
    public int enableMagnifierOffset = 0;    /*放大镜是否启用偏移*/
    public PointF beginPoint = new PointF(100000, 100000); /*矩形模式起始点*/
    public PointF endPoint = new PointF(100000, 100000); /*箭头模式终止点*/
    public PointF centerPoint = new PointF(0.5f, 0.5f);    /*圆圈模式中心点*/
    public PointF magnifierOffsetPoint = new PointF(0.5f, 0.5f); /*放大镜偏移点*/
    public boolean magnHiddenCtrlPoint = false; /*放大镜隐藏控制点坐标*/

}
