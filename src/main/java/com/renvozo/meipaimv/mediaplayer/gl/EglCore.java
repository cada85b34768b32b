/*
 * Declares the EGL operations the player's GL code uses: creating window or offscreen surfaces,
 * switching and querying the current surface, swapping buffers, setting presentation times and
 * checking errors. Surfaces travel as AbsEglSurfaceManager handles and the context as
 * AbsEglContextManager. Instances come from Builder, which records an optional shared context and
 * an OR of creation flags and passes both to EglCore10Impl.
 */
package com.renvozo.meipaimv.mediaplayer.gl;

import com.renvozo.meipaimv.mediaplayer.gl.impl10.EglCore10Impl;

public abstract class EglCore {

    /**
     * These are distinct bits, so they can be combined; 0x01 | 0x02 gives 3.
     */
    int FLAG_RECORDABLE = 0x01;
    int FLAG_TRY_GLES3 = 0x02;

    public abstract AbsEglContextManager getEglContext();

    public abstract int getGlVersion();

    public abstract AbsEglSurfaceManager createOffscreenSurfaceManager(int width, int height);

    public abstract void release();

    public abstract AbsEglSurfaceManager createWindowSurface(Object surface);

    public abstract boolean releaseSurface(AbsEglSurfaceManager eglSurface);

    public abstract boolean makeCurrent(AbsEglSurfaceManager eglSurface);

    /**
     * @param readSurface Specifies the readable surface holding a frame buffer.
     */
    public abstract void makeCurrent(AbsEglSurfaceManager drawSurface, AbsEglSurfaceManager readSurface);

    public abstract boolean makeNothingCurrent();

    public abstract boolean swapBuffers(AbsEglSurfaceManager eglSurface);

    public abstract boolean isCurrent(AbsEglSurfaceManager eglSurface);

    /**
     * @param what Can be a name, vendor, extensions
     */
    public abstract String queryString(int what);

    public abstract int querySurface(AbsEglSurfaceManager eglSurface, int what);

    public abstract void logCurrent(String msg);

    public abstract int checkEglError(String msg);

    public abstract void setPresentationTime(AbsEglSurfaceManager absEglSurface, long nsecs);


    public static class Builder {

        private AbsEglContextManager mSharedContext;
        private int mFlags;

        public Builder setSharedContext(AbsEglContextManager mSharedContext) {
            this.mSharedContext = mSharedContext;
            return this;
        }

        /**
         * ORs the flag into the accumulated set, so flags added earlier are kept and adding the
         * same flag twice changes nothing.
         */
        public Builder addCreateFlag(int flag) {
            this.mFlags |= flag;
            return this;
        }

        /**
         * Always builds an EglCore10Impl, whatever flags were added.
         */
        public EglCore build() {
            return new EglCore10Impl(this.mSharedContext, mFlags);
        }
    }
}
