/*
 * Wraps a native framebuffer held as a long handle, with 0 meaning none. The (width, height)
 * constructor creates and owns one, while the long constructor adopts an existing handle without
 * owning it. dispose() destroys an owned handle inside MTIKFunc.runSync, but for an adopted one it
 * only zeroes the field; finalize() calls dispose() as well. The getters pass the current handle
 * straight to native queries. The two callback methods use MTIKFunc.runAsync to register or clear
 * a native destroy callback that runs dispose().
 */
package com.renvozo.mtimagekit.param;

import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.libInit.NativeBaseClass;
import com.renvozo.mtimagekit.listener.MTIKComplete;

public class MTIKFramebuffer extends NativeBaseClass {
    private long mNativeInstance = 0;
    /**
     * Set only by the long constructor; a handle marked this way is never passed to
     * nDestroyFramebuffer.
     */
    private boolean mWeakHoldNativeInstance = false;

    public MTIKFramebuffer() {}

    public MTIKFramebuffer(int width, int height) {
        mNativeInstance = nCreateFramebuffer(width, height);
        mWeakHoldNativeInstance = false;
    }

    public MTIKFramebuffer(long instance) {
        mNativeInstance = instance;
        mWeakHoldNativeInstance = true;
    }

    private native static long nCreateFramebuffer(int width, int height);

    private native void nSetDestroyCallBack(long instance, MTIKComplete.completeWithVoid completeWithVoid);

    private native static void nDestroyFramebuffer(long instance);

    private native static int nGetTextureID(long instance);

    private native static int nGetFramebufferID(long instance);

    private native static int nGetWidth(long instance);

    private native static int nGetHeight(long instance);

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    public void dispose() {
        // Zero covers both the no-arg constructor and an earlier dispose(), so repeat calls return
        // at once.
        if (mNativeInstance == 0) return;

        if (mWeakHoldNativeInstance) {
            mNativeInstance = 0;
            return;
        }

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nDestroyFramebuffer(mNativeInstance);
                mNativeInstance = 0;
            }
        }, null);
    }

    public int getTextureID() {
        return nGetTextureID(mNativeInstance);
    }

    public int getFramebufferID() {
        return nGetFramebufferID(mNativeInstance);
    }

    public int getWidth() {
        return nGetWidth(mNativeInstance);
    }

    public int getHeight() {
        return nGetHeight(mNativeInstance);
    }

    public void clearDestroyCallBack() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetDestroyCallBack(mNativeInstance, null);
            }
        }, null);
    }

    public void setDestroyCallBack() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Only an adopted handle gets the callback, so native destruction can zero this
                // wrapper's handle.
                if (mWeakHoldNativeInstance) {
                    nSetDestroyCallBack(mNativeInstance, () -> dispose());
                }
            }
        }, null);
    }

}
