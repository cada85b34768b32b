/*
 * Carries the flags and mask index for one mask event. By default it records no add, no move, no
 * limit exceeded and no index.
 */
package com.renvozo.mtimagekit.param;

public class MTIKProduceMasksEventData {
    public boolean mDoAddMask; //是否是添加所属mask事件
    public boolean mExceedMax; //下发所属mask后，如果该像素在所有mask分布中已经超过上限个数，则为true
    public boolean mExceedArea; //下发所属mask后，如果该mask作用面积超过上限面积，则为true
    public boolean mMoveMask; //是否是移动某个mask位置事件
    public int mMaskIndex; //标识是某个album中的第几个mask，从0开始

    public MTIKProduceMasksEventData()
    {
        mDoAddMask = false;
        mExceedMax = false;
        mExceedArea = false;
        mMoveMask = false;
        // -1 sits below the first valid index of 0, so no mask is identified until the field is
        // set.
        mMaskIndex = -1;
    }

    /**
     * Copies all five fields into a new object; every field is primitive, so the copy is fully
     * independent.
     */
    public MTIKProduceMasksEventData clone()
    {
        MTIKProduceMasksEventData cp = new MTIKProduceMasksEventData();

        cp.mDoAddMask = this.mDoAddMask;
        cp.mExceedMax = this.mExceedMax;
        cp.mExceedArea = this.mExceedArea;
        cp.mMoveMask = this.mMoveMask;
        cp.mMaskIndex = this.mMaskIndex;

        return cp;
    }
}
