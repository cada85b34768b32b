/*
 * Holds two independent mirror flags for the player view, horizontal and vertical, both false
 * unless given otherwise, with setters, a copy constructor and reset to change them together.
 */
package com.renvozo.meipaimv.mediaplayer.setting;

/**
 * 播放器画面翻转配置
 */
public class MediaPlayerViewFlipConfig {
    /**
     * 横向翻转
     */
    private boolean horizontallyFlip;

    /**
     * 纵向翻转
     */
    private boolean verticallyFlip;

    public MediaPlayerViewFlipConfig() {
        this.horizontallyFlip = false;
        this.verticallyFlip = false;
    }

    /**
     * A null source yields both flags false, through the null check in set.
     */
    public MediaPlayerViewFlipConfig(final MediaPlayerViewFlipConfig flipConfig) {
        this.set(flipConfig);
    }

    public MediaPlayerViewFlipConfig(final boolean horizontallyFlip, final boolean verticallyFlip) {
        this.horizontallyFlip = horizontallyFlip;
        this.verticallyFlip = verticallyFlip;
    }

    public boolean isHorizontallyFlip() {
        return horizontallyFlip;
    }

    public void setHorizontallyFlip(boolean horizontallyFlip) {
        this.horizontallyFlip = horizontallyFlip;
    }

    public boolean isVerticallyFlip() {
        return verticallyFlip;
    }

    public void setVerticallyFlip(boolean verticallyFlip) {
        this.verticallyFlip = verticallyFlip;
    }

    public void set(final boolean horizontallyFlip, final boolean verticallyFlip) {
        setHorizontallyFlip(horizontallyFlip);
        setVerticallyFlip(verticallyFlip);
    }

    /**
     * Copies both flags from another config; null counts as no flip, which is how reset clears
     * both to false.
     */
    public void set(final MediaPlayerViewFlipConfig flipConfig) {
        setHorizontallyFlip(flipConfig!=null&&flipConfig.isHorizontallyFlip());
        setVerticallyFlip(flipConfig!=null&&flipConfig.isVerticallyFlip());
    }

    public void reset(){
        set(null);
    }

    @Override
    public String toString() {
        return "MediaPlayerViewFlipConfig{" +
                "horizontallyFlip=" + horizontallyFlip +
                ", verticallyFlip=" + verticallyFlip +
                '}';
    }
}
