package com.renvozo.core.types;

import android.graphics.Bitmap;

/**
 * Stand-in for the native RGBA bitmap of libmttypes, which can't be had here. The pixels live in
 * an android Bitmap; there is no native buffer, so the native handle and the pixel pointer are 0
 * unless native code handed a handle in through newNativeBitmapBy.
 */
public class NativeBitmap {
    private long mNativeInstance;
    private Bitmap mImage;
    private int mWidth;
    private int mHeight;
    private boolean mRecycled;

    private NativeBitmap(long nativeInstance, Bitmap image, int width, int height) {
        mNativeInstance = nativeInstance;
        mImage = image;
        mWidth = width;
        mHeight = height;
    }

    public static NativeBitmap createBitmap() {
        return new NativeBitmap(0, null, 0, 0);
    }

    /**
     * Copies the pixels as ARGB_8888; a null or recycled bitmap gives an empty one.
     */
    public static NativeBitmap createBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return createBitmap();
        }
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        return new NativeBitmap(0, copy, copy.getWidth(), copy.getHeight());
    }

    public static NativeBitmap newNativeBitmapBy(long nativeInstance, int width, int height) {
        return new NativeBitmap(nativeInstance, null, width, height);
    }

    public long nativeInstance() {
        return mNativeInstance;
    }

    public long getPixelsPointer() {
        return 0;
    }

    /**
     * Returns a copy of the pixels, or null when there are none.
     */
    public Bitmap getImage() {
        if (mRecycled || mImage == null) {
            return null;
        }
        return mImage.copy(Bitmap.Config.ARGB_8888, true);
    }

    public NativeBitmap copy() {
        NativeBitmap ret = createBitmap(mRecycled ? null : mImage);
        if (ret.mImage == null) {
            ret.mWidth = mWidth;
            ret.mHeight = mHeight;
        }
        return ret;
    }

    /**
     * Reads the size again after the pixels were changed.
     */
    public void invalidate() {
        if (mImage != null && !mImage.isRecycled()) {
            mWidth = mImage.getWidth();
            mHeight = mImage.getHeight();
        }
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void recycle() {
        if (mImage != null) {
            mImage.recycle();
            mImage = null;
        }
        mRecycled = true;
        mWidth = 0;
        mHeight = 0;
    }

    public boolean isRecycled() {
        return mRecycled;
    }
}
