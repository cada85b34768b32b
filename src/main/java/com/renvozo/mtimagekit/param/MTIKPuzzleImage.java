/*
 * Plain data for one image element in a puzzle, with a flag that selects relative positioning.
 */
package com.renvozo.mtimagekit.param;

public class MTIKPuzzleImage {
    public int mType;
    public String mImagePath;
    public float[] mRelativePosition;
    public int[] mFrameRect;
    public boolean mUseRelativePosition;
    public int mPhotoAnchorIndex;
    public int mDipDyeingIndex;

    public int mImgPickingIndex = 0;
}
