/*
 * Holds images for reuse: a string-keyed bitmap map, plus a main bitmap and a fix bitmap that the
 * three constructors set or leave null, and an openEyesMode that starts at -1.
 */
package com.renvozo.mtimagekit.business.formula.bean;

import android.graphics.Bitmap;

import java.util.HashMap;

public class MTIKCacheImageData {
    public HashMap<String, Bitmap> imageMap = new HashMap<>();

    public Bitmap mBitmap = null;
    public Bitmap mFixBitMap = null;

    public int openEyesMode=-1;

    public MTIKCacheImageData() {
        mBitmap = null;
        mFixBitMap= null;
    }

    public MTIKCacheImageData(Bitmap bitmap) {
        mBitmap = bitmap;
        mFixBitMap= null;
    }

    public MTIKCacheImageData(Bitmap bitmap, Bitmap fixBitMap) {
        mBitmap = bitmap;
        mFixBitMap= fixBitMap;
    }
}
