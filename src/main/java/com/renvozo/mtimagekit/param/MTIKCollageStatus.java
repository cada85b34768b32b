/*
 * Plain state for one collage cell: movability flags, frame radius, frame size and colour,
 * neighbour flags, rotate type, and content and effect modes. All fields are public, start with
 * the defaults shown and are set directly.
 */
package com.renvozo.mtimagekit.param;

public class MTIKCollageStatus {
    public boolean mCanMoved = false;                                                       //是否可以移动
    public boolean mContentCanMoved = false;                                                //内容是否可以移动
    public boolean mNeedFramed = false;                                                     //是否需要边框
    public boolean mDragNeedScale = true;
    public boolean mDragShowCutImage = false;                                               //拖动时显示的裁剪图
    public float mFrameRadius = 0;                                                    //边框圆角
    /**
     * Both arrays hold four entries. Copying this object's fields to another instance shares these
     * arrays and mFrameColor, unlike MTIKContainerStatus.clone, which copies them.
     */
    public int[] mHasNeighbors = {0, 0, 0, 0};                                         //现成是否在同一行或者列
    public float[] mFrameSize = {0, 0, 0, 0};                                         //边框大小
    /**
     * The default frame colour has all four channels at 1.0f.
     */
    public MTIKColor mFrameColor = new MTIKColor(1.0f, 1.0f, 1.0f, 1.0f);    //边框颜色
    public MTIKCollageOperator mRotateType = MTIKCollageOperator.MTIKCollageOperatorInner;        //旋转类型
    public MTIKCollageContentMode mContentMode = MTIKCollageContentMode.MTIKCollageContentModeFill;
    public MTIKCollageEffectMode mEffectMode = MTIKCollageEffectMode.MTIKCollageEffectModeNormal;
}
