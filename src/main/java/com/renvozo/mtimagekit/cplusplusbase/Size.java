package com.renvozo.mtimagekit.cplusplusbase;

/**
 * A width and height in pixels. Native code creates it through the (int, int) constructor.
 */
public class Size implements Cloneable {
    private int mWidth;
    private int mHeight;

    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public Size clone() {
        return new Size(mWidth, mHeight);
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }
}
