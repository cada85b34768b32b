package com.renvozo.mtimagekit.util;

/**
 * A rectangle as its left-top corner and size, in the order native code returns the four floats.
 */
public class MTIKRectF {
    public float x;
    public float y;
    public float width;
    public float height;

    public MTIKRectF(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
