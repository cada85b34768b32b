package com.renvozo.mtlab.MTAiInterface.common;

/**
 * A GL texture made by an engine, with the size its caller gives it.
 */
public class MTAiEngineTexture {
    private int width;
    private int height;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
