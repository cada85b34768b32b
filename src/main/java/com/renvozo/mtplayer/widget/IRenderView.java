/*
 * Declares what a video rendering view must accept: the decoded video's size, sample aspect ratio,
 * rotation, flip and padding, plus the host window size, the player and a layout mode. It also
 * reports whether a surface exists and lets the caller release the display. MTPlayerView casts the
 * implementation to View when adding it, so an implementation is expected to be a View.
 */
package com.renvozo.mtplayer.widget;

import com.renvozo.mtplayer.IMediaPlayer;

public interface IRenderView {

    public int getRenderViewType();

    public void setVideoSize(int videoWidth, int videoHeight);

    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    public void setVideoRotation(int degree);

    public void setVideoFlip(boolean vflip, boolean hflip);

    public void setVideoPadding(int paddingW, int paddingH);

    public void setWindowSize(int width, int height);

    public void setPlayer(final IMediaPlayer player);

    public void setLayoutMode(int layoutMode);

    public boolean hasSurface();

    public void releaseDisplay();

    public void setKeepScreenOn(final boolean isKeep);
}
