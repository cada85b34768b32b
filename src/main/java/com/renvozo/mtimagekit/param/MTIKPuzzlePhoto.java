/*
 * Plain data for one photo slot in a puzzle: size, mask, filter, placement, margins and mirroring.
 */
package com.renvozo.mtimagekit.param;

public class MTIKPuzzlePhoto {
    public float mWidth;
    public float mHeight;
    public int mPhotoIndex;
    public int mContentMode;
    public String mMaskPath;
    public float mRotate;
    public float mScaleRatio;
    public String mFilterPath;
    public String mFilterMaterialId;
    public float mFilterAlpha;
    public float mCenterPointHorizontalBias;
    public float mCenterPointVerticalBias;
    public float[] mMargins;
    /**
     * The boxed Float fields start as null rather than 0, so a value that was never set can be
     * told apart from an explicit zero.
     */
    public Float mPhotoCenterX;
    public Float mPhotoCenterY;
    public Float mPhotoRotation;
    public Float mPhotoScaleX;
    public Float mPhotoScaleY;
    public String mPhotoFilter;
    public String mBackgroundImagePath;
    public int[] mFrameRect;

    /// Photo水平、垂直镜像
    public boolean mHorizontalFlip;
    public boolean mVerticalFlip;


    /**
     * Only the flip flags are set explicitly, and Java already defaults them to false.
     */
    public MTIKPuzzlePhoto() {
        mHorizontalFlip = false;
        mVerticalFlip = false;
    }
}
