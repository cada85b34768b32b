/*
 * Wraps one Surface as an EGL window surface, made at construction; every call goes through the
 * EglCore it was built with. makeCurrent comes before drawing and swapBuffers after it to present
 * the frame; width and height are asked from EGL each time.
 */
package com.renvozo.meipaimv.mediaplayer.gl;

import android.view.Surface;

import javax.microedition.khronos.egl.EGL10;

/** An EGL window surface on a Surface, made current, drawn to and swapped through its EglCore. */
public class WindowSurface {

    private final EglCore mEglCore;
    private final boolean mReleaseSurface;
    private Surface mSurface;
    private AbsEglSurfaceManager mEglSurface;

    /** releaseSurface: whether release() also releases the Surface. */
    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        mEglCore = eglCore;
        mSurface = surface;
        mReleaseSurface = releaseSurface;
        mEglSurface = eglCore.createWindowSurface(surface);
    }

    public boolean makeCurrent() {
        return mEglCore.makeCurrent(mEglSurface);
    }

    public boolean swapBuffers() {
        return mEglCore.swapBuffers(mEglSurface);
    }

    public int getWidth() {
        return mEglCore.querySurface(mEglSurface, EGL10.EGL_WIDTH);
    }

    public int getHeight() {
        return mEglCore.querySurface(mEglSurface, EGL10.EGL_HEIGHT);
    }

    public void release() {
        // A second release skips both steps, because both fields are null by then.
        if (mEglSurface != null) {
            mEglCore.releaseSurface(mEglSurface);
            mEglSurface = null;
        }
        if (mSurface != null && mReleaseSurface) {
            mSurface.release();
        }
        mSurface = null;
    }
}
