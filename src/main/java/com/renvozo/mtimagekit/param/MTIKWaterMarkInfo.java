/*
 * Carries watermark layout values and an int type: width ratio, spacing, move offsets, stagger,
 * and item and overall rotation. copy() overwrites this object from another, and clone() returns a
 * new equal object. Every field is a primitive, so both give copies that share nothing.
 */
package com.renvozo.mtimagekit.param;

import android.util.AndroidRuntimeException;

public class MTIKWaterMarkInfo implements Cloneable {
    public float mWidthRatio = 0;
    public float mSpacingX = 0;
    public float mSpacingY = 0;
    public float mMoveOffsetX = 0;
    public float mMoveOffsetY = 0;
    public float mStaggered = 0;
    public float mRotate = 0;
    public float mAllRotate = 0;
    public int mType = 0;

    /**
     * A null source is ignored, leaving all fields as they were.
     */
    public void copy(MTIKWaterMarkInfo other) {
        if (other == null) {
            return;
        }
        mWidthRatio = other.mWidthRatio;
        mSpacingX = other.mSpacingX;
        mSpacingY = other.mSpacingY;
        mMoveOffsetX = other.mMoveOffsetX;
        mMoveOffsetY = other.mMoveOffsetY;
        mStaggered = other.mStaggered;
        mRotate = other.mRotate;
        mAllRotate = other.mAllRotate;
        mType = other.mType;
    }

    @Override
    public MTIKWaterMarkInfo clone() {
        MTIKWaterMarkInfo clone = null;
        try {
            clone = (MTIKWaterMarkInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Turns the checked exception into an unchecked one so clone() needs no throws clause;
            // because the class implements Cloneable, it is not thrown.
            throw new AndroidRuntimeException(e);
        }

        clone.mWidthRatio = mWidthRatio;
        clone.mSpacingX = mSpacingX;
        clone.mSpacingY = mSpacingY;
        clone.mMoveOffsetX = mMoveOffsetX;
        clone.mMoveOffsetY = mMoveOffsetY;
        clone.mStaggered = mStaggered;
        clone.mRotate = mRotate;
        clone.mAllRotate = mAllRotate;
        clone.mType = mType;

        return clone;
    }
}
