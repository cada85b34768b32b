/*
 * Holds the same kind of state as the collage cell status, but for a container: flags, frame
 * radius, size and colour, neighbour flags, rotate type, and content and effect modes. clone
 * produces a deep copy, so the copy can be edited without changing the source.
 */
package com.renvozo.mtimagekit.param;

public class MTIKContainerStatus implements Cloneable{
    public boolean mCanMoved = false;                                                       //是否可以移动
    public boolean mContentCanMoved = false;                                                //内容是否可以移动
    public boolean mNeedFramed = false;                                                     //是否需要边框
    public boolean mDragNeedScale = true;
    public boolean mDragShowCutImage = false;                                               //拖动时显示的裁剪图
    public float mFrameRadius = 0;                                                    //边框圆角
    public int[] mHasNeighbors = {0, 0, 0, 0};                                         //现成是否在同一行或者列
    public float[] mFrameSize = {0, 0, 0, 0};                                         //边框大小
    public MTIKColor mFrameColor = new MTIKColor(1.0f, 1.0f, 1.0f, 1.0f);    //边框颜色
    public MTIKContainerOperator mRotateType = MTIKContainerOperator.MTIKContainerOperatorInner;        //旋转类型
    public MTIKContainerContentMode mContentMode = MTIKContainerContentMode.MTIKContainerContentModeFill;
    public MTIKContainerEffectMode mEffectMode = MTIKContainerEffectMode.MTIKContainerEffectModeNormal;


    /**
     * super.clone() copies every field but leaves both arrays and mFrameColor shared, so each of
     * these is replaced with its own copy when it is not null. Enums and primitives need no copy.
     * For example, setting the copy's mFrameSize[0] to 2 leaves the source at 0. The null return
     * is reached only if super.clone() throws, which the Cloneable declaration prevents.
     */
    @Override
    public MTIKContainerStatus clone() {
        try {
            MTIKContainerStatus statusClone = (MTIKContainerStatus)super.clone();
            if (null != mHasNeighbors) {
                statusClone.mHasNeighbors = (int[])mHasNeighbors.clone();
            }
            if (null != mFrameSize) {
                statusClone.mFrameSize = (float[])mFrameSize.clone();
            }
            if (null != mFrameColor) {
                statusClone.mFrameColor = (MTIKColor)mFrameColor.clone();
            }
            return statusClone;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

}
