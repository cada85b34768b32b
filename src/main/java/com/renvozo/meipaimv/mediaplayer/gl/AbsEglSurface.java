/*
 * Abstract EGL surface built either on a window object or as an offscreen buffer of a given size.
 * It can be made current, have its buffers swapped, be stamped with a time in nanoseconds, and
 * save its frame to a file.
 */
package com.renvozo.meipaimv.mediaplayer.gl;

import java.io.File;
import java.io.IOException;

public abstract class AbsEglSurface {

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void createWindowSurface(Object surface);

    public abstract void createOffscreenSurface(int width, int height);

    public abstract void releaseEglSurface();

    public abstract boolean makeCurrent();

    public abstract void makeCurrentReadFrom(AbsEglSurface mEglSurface);

    public abstract boolean swapBuffers();

    public abstract void setPresentationTime(long nsecs);

    public abstract void saveFrame(File file) throws IOException;
}
