/*
 * Groups the settings for one puzzle layout: mode, canvas size, background, the photo, text and
 * image slots, and background filter options.
 */
package com.renvozo.mtimagekit.param;

import java.util.ArrayList;

public class MTIKPuzzleConfig {
    public MTIKPuzzleMode mMode;
    public float mWidth;
    public float mHeight;
    public boolean mBackgroundTile;
    public int mBackgroundType;
    public String mBackgroundImagePath;
    public MTIKColor mBackgroundColor;
    public String mBackgroundVideoPath;
    public boolean mFullScreen;

    //海报视频模板使用
    public String mConfigPath;
    public int mPhotoAmount;
    public ArrayList<MTIKPuzzlePhoto> mPhotos;
    public ArrayList<MTIKPuzzleText> mTexts;
    public ArrayList<MTIKPuzzleImage> mImages;

    public String mBgFilterMaterialId;
    public String mBgBlurFilter;
    public float mBgFilterAlpha;

    public MTIKPuzzleConfig()
    {
        // Starts with the Num placeholder rather than a real mode. Every other field keeps the
        // Java default of null, zero or false until set.
        mMode = MTIKPuzzleMode.Num;
    }
}
