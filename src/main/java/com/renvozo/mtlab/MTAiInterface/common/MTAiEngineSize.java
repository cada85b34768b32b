package com.renvozo.mtlab.MTAiInterface.common;

/**
 * The width and height of a detected image in pixels; native code creates it too.
 */
public class MTAiEngineSize {
    public int width;
    public int height;

    public MTAiEngineSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
