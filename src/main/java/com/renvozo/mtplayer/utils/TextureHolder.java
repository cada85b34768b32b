/*
 * Tracks one current SurfaceTexture, an ownership flag and two detach flags, and routes every
 * release decision through releaseSurfaceTexture. The detach methods only set their flags to true
 * and nothing here clears them, so the order of calls changes the outcome. Once
 * didDetachFromWindow has run, releasing an unowned current texture really releases it; before
 * that, the same call only restores ownership. setSurfaceTexture hands the old texture to this
 * same logic before replacing it.
 */
package com.renvozo.mtplayer.utils;

import android.graphics.SurfaceTexture;

/**
 * Holds a SurfaceTexture and decides how to release it depending on
 * ownership and the window attach state.
 */
public class TextureHolder {
    private static final String TAG = TextureHolder.class.getSimpleName();

    private SurfaceTexture mSurfaceTexture;
    /**
     * When true, releasing the current texture never calls release(); when false, it is released
     * after detach or set back to true otherwise.
     */
    private boolean mOwnSurfaceTexture = true;
    private boolean mWillDetachFromWindow = false;
    private boolean mDidDetachFromWindow = false;

    public void setSurfaceTexture(SurfaceTexture st) {
        // Setting the same texture again is a no-op, so it is not released by mistake.
        if (mSurfaceTexture == st)
            return;

        // The old texture still equals mSurfaceTexture here, so it takes the current-texture
        // branches below; a null old texture only logs.
        releaseSurfaceTexture(mSurfaceTexture);
        mSurfaceTexture = st;
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    public void setOwnSurfaceTexture(boolean own) {
        mOwnSurfaceTexture = own;
    }

    public boolean isOwnSurfaceTexture() {
        return mOwnSurfaceTexture;
    }

    public void releaseSurfaceTexture(SurfaceTexture st) {
        if (st == null) {
            DebugLog.d(TAG, "releaseSurfaceTexture: null");
            return;
        }

        // After detach, a non-current texture or an unowned current one is released, while an
        // owned current one is left alone.
        if (mDidDetachFromWindow) {
            if (st != mSurfaceTexture) {
                DebugLog.d(TAG, "releaseSurfaceTexture: didDetachFromWindow(): release different SurfaceTexture");
                st.release();
            } else if (!mOwnSurfaceTexture) {
                DebugLog.d(TAG, "releaseSurfaceTexture: didDetachFromWindow(): release detached SurfaceTexture");
                st.release();
            } else {
                DebugLog.d(TAG, "releaseSurfaceTexture: didDetachFromWindow(): already released by TextureView");
            }

            return;
        }

        // Without detach, only non-current textures are released; an unowned current texture just
        // gets ownership back. The two branches below differ only in log text.
        if (mWillDetachFromWindow) {
            if (st != mSurfaceTexture) {
                DebugLog.d(TAG, "releaseSurfaceTexture: willDetachFromWindow(): release different SurfaceTexture");
                st.release();
            } else if (!mOwnSurfaceTexture) {
                DebugLog.d(TAG, "releaseSurfaceTexture: willDetachFromWindow(): re-attach SurfaceTexture to TextureView");
                setOwnSurfaceTexture(true);
            } else {
                DebugLog.d(TAG, "releaseSurfaceTexture: willDetachFromWindow(): will released by TextureView");
            }
        } else {
            if (st != mSurfaceTexture) {
                DebugLog.d(TAG, "releaseSurfaceTexture: alive: release different SurfaceTexture");
                st.release();
            } else if (!mOwnSurfaceTexture) {
                DebugLog.d(TAG, "releaseSurfaceTexture: alive: re-attach SurfaceTexture to TextureView");
                setOwnSurfaceTexture(true);
            } else {
                DebugLog.d(TAG, "releaseSurfaceTexture: alive: will released by TextureView");
            }
        }
    }

    public void willDetachFromWindow() {
        DebugLog.d(TAG, "willDetachFromWindow()");
        mWillDetachFromWindow = true;
    }

    public void didDetachFromWindow() {
        DebugLog.d(TAG, "didDetachFromWindow()");
        mDidDetachFromWindow = true;
    }
}
